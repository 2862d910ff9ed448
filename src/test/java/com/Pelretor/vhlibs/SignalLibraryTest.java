package com.Pelretor.vhlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

public class SignalLibraryTest {

    private static short[] samples(WavFile w, int ch) {
        short[] s = new short[w.channels[ch].length];
        for (int i = 0; i < s.length; i++) s[i] = w.channels[ch][i].value;
        return s;
    }

    @Test
    public void wavFormatTestMainRewritesTheFileWithTheSameSamples() throws Exception {
        Sample16[][] ch = new Sample16[2][3000];
        for (int i = 0; i < 3000; i++) {
            ch[0][i] = new Sample16((short) (320 * i));
            ch[1][i] = new Sample16((short) (-220 * i));
        }
        File in = new File("tada.wav"), out = new File("tada-ReadThenWritten.wav");
        try {
            new WavFile(in.getPath(), new SamplingInfo(22050, 16), ch).writeToFilePath();
            WavFormatTest.main(new String[0]);
            WavFile back = WavFile.readFromFilePath(out.getPath());
            assertEquals(22050, back.info.sampleRate);
            assertEquals(2, back.channels.length);
            assertArrayEquals(samples(WavFile.readFromFilePath(in.getPath()), 1), samples(back, 1));
            assertEquals((short) (-220 * 2999), back.channels[1][2999].value);
            assertEquals(in.length(), out.length());
        } finally {
            in.delete();
            out.delete();
        }
    }

    @Test
    public void aWrongHeaderFieldIsRefused() throws Exception {
        File f = File.createTempFile("bad", ".wav");
        Sample16[][] ch = {{new Sample16((short) 1), new Sample16((short) 2)}};
        String[][] damage = {{"8", "WAVX"}, {"34", "\u0008\u0000"}, {"20", "\u0003\u0000"}};
        for (String[] d : damage) {
            new WavFile(f.getPath(), SamplingInfo.Instances.Default, ch).writeToFilePath();
            try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
                r.seek(Integer.parseInt(d[0]));
                r.write(d[1].getBytes("ISO-8859-1"));
            }
            try {
                WavFile.readFromFilePath(f.getPath());
                fail("accepted a header with " + d[1] + " at " + d[0]);
            } catch (IllegalArgumentException expected) {
            }
        }
        f.delete();
    }

    @Test
    public void fftPutsASinePeakAtItsBinAndProcessFftFindsTwoTones() {
        int n = 4096, rate = 11025;
        FFT fft = new FFT();
        double[] x = new double[n];
        for (int i = 0; i < n; i++) x[i] = 1000 * Math.sin(2 * Math.PI * 440 * i / rate);
        fft.fft(x, 12);
        fft.AbsScale(x, n, 1.0);
        int peak = 1;
        for (int i = 1; i < n / 2; i++) if (x[i] > x[peak]) peak = i;
        assertEquals(FFT.Freq2Index(440, rate, n), peak);
        assertEquals(440, FFT.Index2Freq(peak, rate, n), rate / (double) n);

        // two tones exactly on bins 100 and 300, the second louder: two formants, louder first
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            y[i] = 500 * Math.sin(2 * Math.PI * 100 * i / n) + 2000 * Math.sin(2 * Math.PI * 300 * i / n);
        }
        double[] hz = new double[8], pow = new double[8];
        int count = fft.ProcessFFT(y, null, n, true, true, 1, rate, 8, hz, pow, null);
        assertEquals(2, count);
        assertEquals(FFT.Index2Freq(300, rate, n), hz[0], 1e-9);
        assertEquals(FFT.Index2Freq(100, rate, n), hz[1], 1e-9);
        assertEquals(1000, pow[0], 1e-6);
        assertEquals(250, pow[1], 1e-6);
        // maxForm caps the count
        assertEquals(1, fft.ProcessFFT(y.clone(), null, n, true, false, 1, rate, 1, hz, pow, null));
    }

    @Test
    public void musicFreqMovesPitchesBetweenOctavesAndLeavesZeroAlone() {
        assertEquals(4, MusicFreq.Freq2Oct(440));
        assertEquals(110, MusicFreq.FreqInOctave(440, 2), 1e-9);
        assertEquals(440, MusicFreq.FreqInOctave(MusicFreq.FreqInOctave(440, 2), 4), 1e-9);
        assertEquals(2, MusicFreq.Freq2Oct(MusicFreq.FreqInOctave(100, 2)));
        assertEquals(0, MusicFreq.Freq2Oct(0));
        assertEquals(0, MusicFreq.FreqInOctave(0, 4), 0);
        assertTrue(MusicFreq.FreqInOctave(777, 4) < 880);
    }
}
