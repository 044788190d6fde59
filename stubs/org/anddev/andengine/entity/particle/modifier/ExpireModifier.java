// Stand-in for AndEngine's ExpireModifier: keeps the particles' life time (none are simulated).
package org.anddev.andengine.entity.particle.modifier;

public class ExpireModifier implements IParticleModifier {
	private float mLifeTime;

	public ExpireModifier(final float pLifeTime) {
		mLifeTime = pLifeTime;
	}

	public float getMaxLifeTime() {
		return mLifeTime;
	}

	public void setLifeTime(final float pLifeTime) {
		mLifeTime = pLifeTime;
	}
}
