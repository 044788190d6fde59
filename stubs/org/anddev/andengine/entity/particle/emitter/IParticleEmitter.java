// Stand-in for AndEngine's IParticleEmitter: where a particle system emits from.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
}
