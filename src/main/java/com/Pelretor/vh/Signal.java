/*
 * Static front for formant playback: it has formants generated from the recorder in
 * AudioRecordingThread, passes at most playForm of them to a PlayerV2V, and can average recorded
 * formants with ImageFreq's into its own hzFrm and powFrm. The static block runs init once, and
 * reset replaces the player and arrays.
 */
package com.Pelretor.vh;

import com.Pelretor.audio.AudioRecordingThread;
import com.Pelretor.vhlibs.FFT;
import com.Pelretor.vhlibs.ImageFreq;
import com.Pelretor.vhlibs.PlayerV2V;

import java.util.Random;

public class Signal {

	public static boolean hasRecording;
	public static boolean isTimeCompleted;

	/**
	 * Used both as the formant count requested and as the size of the local arrays.
	 */
	public static int nform = 512;


	public static int playForm = 8;

	static double[] hzFrm;
	static double[] powFrm;

	public static PlayerV2V playv2v;

	static {
		init();
	}

	public static void init() {
		playv2v = new PlayerV2V();
		powFrm = new double[nform];
		hzFrm = new double[nform];
		hasRecording = false;
	}

	/**
	 * Regenerates formants each time, then plays at most playForm of them, e.g. 512 found gives 8.
	 */
	public static void playv2v(boolean adjust) {
		int nf = AudioRecordingThread.genFormants(nform, adjust);
		playv2v.setFormants(Math.min(nf, playForm), AudioRecordingThread.getPowFrm(), AudioRecordingThread.getHzFrm());
		playv2v.startPlaying();
	}

	public static void stopPlaying() {
		playv2v.stopPlaying();
	}

	public static double[] getPowfm( ) {
		return AudioRecordingThread.getPowFrm();
	}

	public static double[] getHzfm( ) {
		return AudioRecordingThread.getHzFrm();
	}

	public static int nform() {
		return nform;
	}

	public static int playForm() {
		return playForm;
	}


	/**
	 * Plays the caller's arrays, using genFormants only for the count; creates the player if it is
	 * missing.
	 */
	public static void playv2vNeuro(boolean adjust, int nfrm, int playFrm, double[] pfrm, double[] hfrm) {
		if(playv2v==null) {
			playv2v = new PlayerV2V();
		}
		int nf = AudioRecordingThread.genFormants(nfrm, adjust);
		playv2v.setFormants(Math.min(nf, playFrm), pfrm, hfrm);
		playv2v.startPlaying();
	}

	public static void stopPlayingNeuro() {
		playv2v.stopPlaying();
	}


	public static void reset() {
		init();
	}

	public static void mixRecImage() {
		if (ImageFreq.isOk()) {
			// With nform at 512, nFre is at least 512, so the fill for indices below 60 runs only
			// after nform is lowered.
			int nFre = Math.max(nform, ImageFreq.nform);
			for (int ix = 0; ix < nFre; ++ix) {
				double hz = (AudioRecordingThread.getHzFrm()[ix] + ImageFreq.getHzFrm()[ix]) / 2;
				double pow = (AudioRecordingThread.getPowFrm()[ix] + ImageFreq.getPowFrm()[ix]) / 2;
				hzFrm[ix] = hz;
				powFrm[ix] = pow;
			}

			if (nFre < 60) {
				for (int f = nFre; f < 60; f++) {
					hzFrm[f] = FFT.Index2Freq(f, AudioRecordingThread.sampleRate, AudioRecordingThread.nFFT);
					// Indices below 60 take the FFT bin frequency and the raw summed spectrum.
					powFrm[f] = AudioRecordingThread.getSumFFT()[f];
				}
			}
		}
	}

	public static int getHz(int ix) {
		return (int)hzFrm[ix];
	}

	public static int getRandomHz() {
		Random rnd = new Random();
		// nextInt(maxForm-1) picks an index from 0 to maxForm-2.
		return (int)hzFrm[rnd.nextInt(AudioRecordingThread.maxForm-1)];
	}


	public static boolean hasRecording() {
		return hasRecording;
	}


	public static int generate(boolean adjust) {
		// Returns the count from genFormants; the mix afterwards does not change it.
		int np = AudioRecordingThread.genFormants(nform, adjust);
		mixRecImage();
		return np;
	}

	public static int generateRecordedFormants(boolean adjust) {
		return AudioRecordingThread.genFormants(nform, adjust);
	}

}
