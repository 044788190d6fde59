// Stand-in for AndEngine's Particle: a plain entity; particles are not simulated.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.Entity;

public class Particle extends Entity {
}
