// Stand-in for AndEngine's IParticleModifier: changes particles over their life (none are simulated).
package org.anddev.andengine.entity.particle.modifier;

public interface IParticleModifier {
}
