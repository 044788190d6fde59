// Stand-in for AndEngine's ITexture: a texture the engine can load; nothing is uploaded.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
}
