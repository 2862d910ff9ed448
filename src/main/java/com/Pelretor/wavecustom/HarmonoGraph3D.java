/*
 * Builds a 3D harmonograph curve as an OpenGL line strip and draws it. A preset index, a raw
 * six-value array and explicit arguments all end in the same fields and then in calcCoords.
 * calcCoords samples three sine curves with a linearly shrinking amplitude, producing one vertex
 * and one RGBA color per point. It copies both arrays into native-order direct FloatBuffers. draw
 * only binds those buffers, so the caller must already have enabled the vertex and color client
 * arrays and set up the matrices.
 */
package com.Pelretor.wavecustom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HarmonoGraph3D{

	FloatBuffer fbVertex, fbColor;
	int nCoords;

	float x, y, z;
	float red, gree, blue, alpha;
	float period = 0;

	//engine params
	/**
	 * Порядок параметров, которые характеризуют кривую
	 * 0 частота по игрику
	 * 1 и по иксу
	 * 2 частота по z
	 * 3 безразмерная фаза по игрику, которая потом умножится на pi2
	 * 4 фаза во втором синусе (по z), тоже умножится на pi2
	 * 5 целочисленная цифра определяет шаблон окрашивания
	 * */
	float[] params = new float[6];

	float freqX, freqY, freqZ;
	float phaseY, phaseZ, range;

	float pi2 = (float) (2 * Math.PI); // для arg
	int currentPreset=0;

	ColorIndex colorIndex = new ColorIndex();
	/**
	 * Amplitude step per vertex; with size 1 this gives nCoords = 1 / 0.00006, about 16666 points.
	 */
	float spSpace = 0.000060f;
	float size = 1;
	float distance =1;
	int colorMode=1;

	public HarmonoGraph3D() {
		set(0);
	}

	public void draw(GL10 gl) {
		// Point to our vertex buffer
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fbVertex);// 3 координаты на вершину
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, fbColor);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, nCoords);// количество вершин
	}

	//common engine
	float[][] presets = {
			{1, 2, 3, 0.46f, 0.000000015f, 1},
			{2, 3, 4, 0.25F, 0, 2},
			{1, 3, 1, 0.25f, 0.000000015f, 4},
			{2, 1, 3, 0.37F, 0, 2},
			{2, 2, 11, 0.25f, 0.000000015f, 2},
			{1, 1, 1.01f, 0.25f, 0.29f, 0},
			{4, 4, 22, 0.25f, 0, 4},
			{1, 1, 4, 0.43f, 0.000000015f, 3},
			{1, 2, 0, 0.1f, 0.3f, 2},
			{6, 3, 2, 0.21f, 0.3f, 0},
			{1, 2, -1, 0.1f, 0.3f, 2},
			{6, -3, 2, 0.21f, 0.3f, 0},
	};

	public void set(int preset) {
		preset = Math.abs(preset);
		// Negative indices are folded by abs and large ones wrap, e.g. 13 becomes 13 % 12 = 1.
		currentPreset = preset % presets.length;
		set(presets[currentPreset]);
	}

	public void set(float[] presetArray) {
		freqY = presetArray[0];
		freqX = presetArray[1];
		freqZ = presetArray[2];
		phaseY = presetArray[3];
		phaseZ = presetArray[4];
		colorMode = (int) presetArray[5];
		calcCoords();
	}

	public void set(float freqY, float freqX, float freqZ, float phaseY,
					float phaseZ, int colorMode) {
		this.freqY = freqY;
		this.freqX = freqX;
		this.freqZ = freqZ;
		this.phaseY = phaseY;
		this.phaseZ = phaseZ;
		this.colorMode = colorMode;
		calcCoords();
	}

	public float[] getParams() {
		// Returns the live array, not a copy, so it reflects the latest calcCoords.
		return params;
	}

	private void setParams() {
		params[0] = freqY;
		params[1] = freqX;
		params[2] = freqZ;
		params[3] = phaseY;
		params[4] = phaseZ;
		params[5] = colorMode;
	}

	public void nextSet() {
		set(++currentPreset);
	}

	public void random() {
		float[] p0 = new float[6];
		for (int i = 0; i < 6; i++) {
			// Every value falls in [0, 1), so the color mode cast to int is always 0.
			p0[i] = (float) Math.random();
		}
		set(p0);
	}

	public void calcCoords() {
		setParams();
		period = 0;
		// range starts at size and loses spSpace per vertex, so the curve spirals inward toward
		// the origin.
		range = size;
		nCoords = (int) (range / spSpace);
		float vertexArray[] = new float[nCoords * 3];
		float colorArray[] = new float[nCoords * 4];
		int vCnt = 0;
		int cCnt = 0;
		for (int i = 0; i < nCoords; i++) {
			calcSegment(i);
			vertexArray[vCnt++] = x;
			vertexArray[vCnt++] = y;
			vertexArray[vCnt++] = z;
			colorArray[cCnt++] = red;
			colorArray[cCnt++] = gree;
			colorArray[cCnt++] = blue;
			colorArray[cCnt++] = alpha;
		}
		fbVertex = putCoords(vertexArray);
		fbColor = putCoords(colorArray);
	}

	private void calcSegment(int npp) {
		// period grows 0.02 per vertex, reaching about 333 after 16666 points.
		period = (float) (period + 0.02);
		range -= spSpace;
		x = (float) Math.sin(period * freqX) * range;
		// Phases are fractions of a turn: 0.25 times pi2 shifts the sine by a quarter period.
		y = (float) Math.sin(period * freqY + phaseY * pi2)* range;
		z = (float) Math.sin(period * freqZ + phaseZ * pi2)* range;
		// позиция в цветовой шкале зависит от режима окрашивания
		float c_g = 1;
		switch (colorMode) {
			case 0:
				c_g = (float) npp / nCoords;
				break;
			case 1:
				// z lies within plus or minus size, so 0.5 + z/2 stays in [0, 1]; % 1 maps the top
				// end back to 0.
				c_g = (0.5f + z / (size*2)) % 1;
				break;
			case 2:
				c_g = (distance() / distance) * 1.5f;
				break;
			case 3:
				// Mode 3 wraps once per 2π of period, about every 314 vertices; mode 4 wraps every
				// π/4, about every 39.
				c_g = (period / pi2) % 1;
				break;
			case 4:
				c_g = (period / (pi2 / 8f)) % 1;
				break;
			default: c_g = 1;
		}
		int cInt = colorIndex.getColor(c_g);
		red = ColorScale.getRedf(cInt);
		gree = ColorScale.getGreenf(cInt);
		blue = ColorScale.getBluef(cInt);
		alpha = 1f;
	}

	private float distance() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	private FloatBuffer putCoords(float[] coords) {
		// float is 4 bytes, therefore we multiply the number of
		// floats with 4.
		ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer _fbVertex = vbb.asFloatBuffer();
		_fbVertex.put(coords);
		// Rewinds to the start so GL reads the data from index 0 rather than from past the end of
		// what put wrote.
		_fbVertex.position(0);
		return _fbVertex;
	}
}
