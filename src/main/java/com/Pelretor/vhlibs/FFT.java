package com.Pelretor.vhlibs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Radix-2 FFT of real samples and formant (spectral peak) picking.
 * fft leaves the spectrum packed in place: x[k] is the real part of bin k (0..n/2) and x[n-k] the
 * imaginary part (1..n/2-1). AbsScale turns that into magnitudes, mirrored over the whole array.
 */
public class FFT {

    /**
     * A peak must reach this share of the strongest bin to count as a formant.
     */
    public static double peakLimit = 0.05;

    public void fft(double[] x, int log2n) {
        int n = 1 << log2n;
        double[] re = new double[n];
        double[] im = new double[n];
        // bit-reversed copy
        for (int i = 0; i < n; i++) {
            re[Integer.reverse(i) >>> (32 - log2n)] = x[i];
        }
        for (int size = 2; size <= n; size <<= 1) {
            int half = size >> 1;
            double ang = -2 * Math.PI / size;
            for (int k = 0; k < half; k++) {
                double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
                for (int start = 0; start < n; start += size) {
                    int a = start + k, b = a + half;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        for (int k = 0; k <= n / 2; k++) {
            x[k] = re[k];
        }
        for (int k = 1; k < n / 2; k++) {
            x[n - k] = im[k];
        }
    }

    /**
     * Packed spectrum to magnitudes times scale / n, so a full-scale sine of amplitude A gives A/2
     * at its bin.
     */
    public void AbsScale(double[] x, int n, double scale) {
        double[] mag = new double[n / 2 + 1];
        mag[0] = Math.abs(x[0]);
        mag[n / 2] = Math.abs(x[n / 2]);
        for (int k = 1; k < n / 2; k++) {
            mag[k] = Math.hypot(x[k], x[n - k]);
        }
        for (int k = 0; k <= n / 2; k++) {
            x[k] = mag[k] * scale / n;
            if (k > 0 && k < n / 2) {
                x[n - k] = x[k];
            }
        }
    }

    /**
     * Picks the spectral peaks of data and writes them strongest first into hzFrm and powFrm.
     *
     * @param data       samples, or a magnitude spectrum when doFFT is false
     * @param spec       if not null, receives the scaled magnitude spectrum
     * @param n          number of bins (a power of two)
     * @param peaksOnly  true: only local maxima count; false: every bin over the limit counts
     * @param doFFT      run fft and AbsScale on data first
     * @param scale      factor applied to the powers
     * @param sampleRate rate that gives the bins their frequency
     * @param maxForm    most formants to return
     * @param ixFrm      if not null, receives each formant's bin index
     * @return the number of formants found
     */
    public int ProcessFFT(double[] data, double[] spec, int n, boolean peaksOnly, boolean doFFT, double scale,
                          double sampleRate, int maxForm, double[] hzFrm, double[] powFrm, double[] ixFrm) {
        if (doFFT) {
            fft(data, Integer.numberOfTrailingZeros(n));
            AbsScale(data, n, 1.0);
        }
        int half = n / 2;
        double max = 0;
        for (int i = 1; i < half; i++) {
            max = Math.max(max, data[i]);
        }
        if (spec != null) {
            for (int i = 0; i < n && i < spec.length; i++) {
                spec[i] = data[i] * scale;
            }
        }
        List<Integer> peaks = new ArrayList<>();
        for (int i = 1; i < half; i++) {
            boolean over = data[i] > 0 && data[i] >= max * peakLimit;
            if (over && (!peaksOnly || (data[i] > data[i - 1] && data[i] >= data[i + 1]))) {
                peaks.add(i);
            }
        }
        Collections.sort(peaks, (a, b) -> Double.compare(data[b], data[a]));
        int count = Math.min(Math.min(peaks.size(), maxForm), Math.min(hzFrm.length, powFrm.length));
        for (int j = 0; j < count; j++) {
            int ix = peaks.get(j);
            hzFrm[j] = Index2Freq(ix, sampleRate, n);
            powFrm[j] = data[ix] * scale;
            if (ixFrm != null) {
                ixFrm[j] = ix;
            }
        }
        return count;
    }

    public static int Freq2Index(double freq, double sampleRate, int nFFT) {
        return (int) Math.round(freq * nFFT / sampleRate);
    }

    public static double Index2Freq(int index, double sampleRate, int nFFT) {
        return index * sampleRate / nFFT;
    }
}
