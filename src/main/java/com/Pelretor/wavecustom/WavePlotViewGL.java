/*
 * Transparent OpenGL ES surface that spins one HarmonoGraph3D curve. The view chooses an 8-bit
 * RGBA config with a 16-bit depth buffer. Its inner Renderer registers itself in its constructor,
 * which starts the GL thread. Each frame clears, moves the model back, applies accumulated
 * rotations, draws the curve's buffers and then sleeps to hold a minimum frame time. startAnim and
 * stopAnim switch between continuous drawing and drawing only on refresh.
 */
package com.Pelretor.wavecustom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Encapsulates a {@link HarmonoGraph3D} and updates the screen with it.
 */
public class WavePlotViewGL extends GLSurfaceView {

	Renderer renderer;
	public int mHashCode =0;

	public WavePlotViewGL(Context context, int hashCode) {
		super(context);
		mHashCode = hashCode;
		initGL();
	}

	public WavePlotViewGL(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGL();
	}

	public void setHashCode(int hashCode){
		mHashCode = hashCode;
	}

	void initGL() {
		// Must come before setRenderer, which the Renderer constructor calls on the next line;
		// GLSurfaceView rejects a config chooser set afterwards. The alpha bits and the
		// translucent holder format let the curve show over whatever lies behind the view.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new Renderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void refresh() {
		requestRender();
	}

	public void stopAnim() {
		// Frames are then drawn only when refresh requests one.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void startAnim() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		refresh();
	}

	public void setPreset(int preset) {
		renderer.setPreset(preset);
	}


	class Renderer implements GLSurfaceView.Renderer {

		HarmonoGraph3D hg3d;
		/**
		 * A 43 ms minimum per frame caps the rate at about 23 frames per second.
		 */
		TimeControl timeControl = new TimeControl(43);

		public Renderer(GLSurfaceView view) {
			view.setRenderer(this);
			initModels();
		}

		private void initModels() {
			hg3d = new HarmonoGraph3D();
		}

		public void setPreset(int preset) {
			hg3d.set(preset);
		}

		/**
		 * Places the model 5 units back, inside the 1 to 100 clip range; a curve of radius at most
		 * 1 spans depths 4 to 6.
		 */
		private float zoom = -5f; // zoom in and zoom out
		float angleX, angleY, angleZ;

		@Override
		public synchronized void onDrawFrame(GL10 gl) {
			timeControl.start();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatef(0f, 0f, zoom);
			enableTransparency(gl);
			// Needed each frame because HarmonoGraph3D.draw sets a color pointer but does not
			// enable the color array.
			enableColorArray(gl);
			disableTextures(gl);
			drawModel(gl);
			timeControl.check();
		}

		private void drawModel(GL10 gl) {
			rotate(gl);
			hg3d.draw(gl);
		}

		//rot
		public void rotate(GL10 gl) {
			// Angles grow by these degrees every frame, so spin speed follows the frame rate;
			// angleX turns about the y axis and angleY about x.
			angleX += 0.6f;
			angleY += 0.3F;
			angleZ += 0.1F;
			gl.glRotatef(angleX, 0f, 1f, 0f);
			gl.glRotatef(angleY, 1f, 0f, 0f);
			gl.glRotatef(angleZ, 0f, 0f, 1f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			// Select the projection matrix
			gl.glMatrixMode(GL10.GL_PROJECTION);
			// Reset the projection matrix
			gl.glLoadIdentity();
			// Calculate the aspect ratio of the window
			GLU.gluPerspective(gl, 45.0f, (float) width / (float) height,
					1.0f, 100.0f); // 100 - глубина сцены
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL); // The type of depth testing to do
			// Enabled once here; draw relies on it staying enabled.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisable(GL10.GL_DITHER);
			gl.glEnable(GL10.GL_LINE_SMOOTH);
			gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		}

		// -----help------------
		public void enableVertexColor(GL10 gl) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		}

		public void setColor(GL10 gl, int color) {
			gl.glColor4f(ColorScale.getRedf(color), ColorScale
					.getGreenf(color), ColorScale.getBluef(color), 1f);
		}

		public void enableColorArray(GL10 gl) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		}
		public void disableColorArray(GL10 gl) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		public void enableColorArrayMaterial(GL10 gl) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_COLOR_MATERIAL);
		}

		public void enableNormalArray(GL10 gl) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		}

		public void setScale(GL10 gl, float scale) {
			gl.glScalef(scale, scale, scale);
		}

		public void enableTransparency(GL10 gl) {
			gl.glEnable(GL10.GL_BLEND); // Enable Alpha Blend
		}

		public void setColor(GL10 gl, int color, float aplha) {
			gl.glColor4f(ColorScale.getRedf(color), ColorScale
					.getGreenf(color), ColorScale.getBluef(color), aplha);
		}

		public void disableTextures(GL10 gl) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		class TimeControl {
			private long lapSleep = 45;
			private long startTime;
			private long endTime;
			private long elapsed;

			TimeControl(long lapSleep) {
				this.lapSleep = lapSleep;
				startTime = System.currentTimeMillis();
			}

			public void start() {
				startTime = System.currentTimeMillis();
			}

			public void check() {
				endTime = System.currentTimeMillis();
				elapsed = endTime - startTime;
				// E.g. a 10 ms frame sleeps the remaining 33 ms; slower frames are not delayed.
				if (elapsed < lapSleep) {
					try {
						Thread.sleep(lapSleep - elapsed);
					} catch (InterruptedException e) {
					}
				}
			}
		}

	}
}
