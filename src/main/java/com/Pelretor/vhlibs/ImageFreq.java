/*
 * Decodes an image file and counts its pixels into 4096 colour bins. It runs the FFT on that
 * histogram as if it were a signal sampled at 32000. Each frequency found is snapped to the
 * nearest of six fixed notes. All state is static and shared: setFileName does the whole job, and
 * the getters return the live arrays.
 */
package com.Pelretor.vhlibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.Arrays;

public class ImageFreq{
    public static int BitsResol = 12;
    /**
     * 2^12 = 4096 bins, one for each possible value of the 12 top colour bits.
     */
    public static int NV = 1 << BitsResol;
    /**
     * Count of valid entries in HzFrm, PowFrm and HzFrmSolf from the last successful run.
     */
    public static int nform = 0;
    public static int MAXFORM = 512;
    static double max;
    static double                 HzMax;
    static double coherence;
    public static float freq;
    static double [] HzFrm = new double[MAXFORM];
    static double [] PowFrm = new double[MAXFORM];
    static double [] HzFrmSolf = new double[MAXFORM];
    static double  vfft[] = new double[ NV] ;
    static double vx[] = new double[ NV];
    public static double  v[] = new double[ NV] ;
    static FFT fft = new FFT();
    static Bitmap bmp;
    static String imgPath;
    static boolean isOk = false;


    public static void setFileName(String file) {
        ImageFreq.imgPath = file;
        processImage();
    }

    public static double[] getHzFrm() {
        return HzFrm;
    }

    public static double[] getPowFrm() {
        return PowFrm;
    }

    public static double[] getHzFrmSolf() {
        return HzFrmSolf;
    }

    public static double[] getHistogram() {
        return v;
    }

    public static boolean isOk() {
        return isOk;
    }

    static void processImage() {
     // Because & does not short-circuit, decodeFile runs even when the path is null or empty. isOk
     // is true only if all three conditions hold.
     isOk = (imgPath != null) & ((!TextUtils.isEmpty(imgPath)) & ((bmp = BitmapFactory.decodeFile(imgPath)) != null));
      // On failure every array keeps the results of the previous image.
      if (!isOk) return;
        histogram();
        generateForm();
    }
    static void histogram() {
        int k1 = BitsResol;
        int i, j;
        // Clears bins left over from the previous image.
        Arrays.fill(v, 0);
        for (i = 0; i<bmp.getWidth(); i++)
            for (j = 0; j<bmp.getHeight(); j++) {
                int p = bmp.getPixel(i, j);
                p &= 0x0ffffff;
                // Drops alpha and keeps the top 12 of the 24 colour bits: 0xFF3366 maps to bin
                // 0xFF3, which is 4083.
                p >>= 24-k1;
                v[p] +=1;
            }

    }
    static void generateForm() {
        // ProcessFFT gets a copy, so v is not passed to it and stays available to getHistogram.
        vfft = v.clone();
         double visioSamplingRate = 32000;
        nform = fft.ProcessFFT(vfft, vx, NV, true, false, visioSamplingRate, NV * 2, MAXFORM, HzFrm, PowFrm, null);
        int i;
        // Relies on nform being no larger than MAXFORM (512), the length of these arrays.
        for (i = 0; i<nform; i++) {
            HzFrmSolf[i] = Solfeggio.NoteFit(HzFrm[i]);
        }
    }
    static class Solfeggio {
        static final double[] SolfeggioNotes = {396, 417, 528, 639, 741, 852};
        public static double NoteFit(double hz) {
            // Zero returns at once because doubling 0 would never reach 396.
            if (hz == 0) return SolfeggioNotes[0];
//----Adjust scale
            if (hz < SolfeggioNotes[0]) while (hz < SolfeggioNotes[0]) hz *= 2;
            else while (hz > SolfeggioNotes[SolfeggioNotes.length - 1]) hz /= 2;
//----
            double diff = Double.MAX_VALUE;
            // Strict < keeps the lower note on a tie. Example: 100 doubles to 400 and fits 396;
            // 1500 halves to 750 and fits 741.
            int idx1 = 0;
            for (int i = 0; i<SolfeggioNotes.length; i++) {
                double d = Math.abs(SolfeggioNotes[i]-hz);
                if (d<diff) {
                    diff = d;
                    idx1 = i;
                }
            }
            return SolfeggioNotes[idx1];
        }
    }

 }
