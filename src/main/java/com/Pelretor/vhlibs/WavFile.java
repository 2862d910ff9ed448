/*
 * Holds 16-bit PCM samples and moves them to and from WAV files. writeToFilePath builds the
 * 44-byte header and the interleaved samples in one little-endian buffer and writes it in a single
 * call; readFromFilePath walks the RIFF chunks, takes the format from "fmt " and returns at the
 * first "data" chunk. I/O failures surface as UncheckedIOException.
 */
package com.Pelretor.vhlibs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A 16-bit PCM WAV file: channels[c][i] is sample i of channel c, interleaved on disk.
 */
public class WavFile {

    public String filePath;
    public final SamplingInfo info;
    public final Sample16[][] channels;

    public WavFile(String filePath, SamplingInfo info, Sample16[][] channels) {
        this.filePath = filePath;
        this.info = info;
        this.channels = channels;
    }

    public void writeToFilePath() {
        int nCh = channels.length;
        // No channels gives a 44-byte file with no samples; every channel is read up to the length
        // of channel 0.
        int nSmp = nCh == 0 ? 0 : channels[0].length;
        // Mono, 15 s at 16000 Hz: 240000 samples, 480000 bytes.
        int dataSize = nSmp * nCh * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less its first 8 bytes.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // The header always declares 16 bits; block align is nCh * 2 and byte rate is sampleRate *
        // nCh * 2.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) nCh)
                .putInt(info.sampleRate).putInt(info.sampleRate * nCh * 2)
                .putShort((short) (nCh * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        // Frame i holds sample i of every channel in channel order.
        for (int i = 0; i < nSmp; i++) {
            for (Sample16[] channel : channels) {
                b.putShort(channel[i].value);
            }
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads a 16-bit PCM WAV; anything else throws IllegalArgumentException.
     */
    public static WavFile readFromFilePath(String path) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || !tag(b, 0).equals("RIFF") || !tag(b, 8).equals("WAVE")) {
            throw new IllegalArgumentException(path + " is not a RIFF/WAVE file");
        }
        int pos = 12, nCh = 0, rate = 0, bits = 0;
        // Each chunk starts with a 4-byte id and a 4-byte size.
        while (pos + 8 <= bytes.length) {
            String id = tag(b, pos);
            int size = b.getInt(pos + 4);
            int body = pos + 8;
            if (id.equals("fmt ")) {
                if (b.getShort(body) != 1) {
                    throw new IllegalArgumentException(path + " is not PCM");
                }
                nCh = b.getShort(body + 2);
                rate = b.getInt(body + 4);
                // Bits per sample sit 14 bytes into the fmt body.
                bits = b.getShort(body + 14);
            } else if (id.equals("data")) {
                // A data chunk seen before fmt leaves bits at 0 and is rejected.
                if (bits != 16 || nCh < 1) {
                    throw new IllegalArgumentException(path + ": need 16-bit PCM before the data chunk");
                }
                // The size is clamped to the bytes present, and a partial last frame is dropped:
                // 10 stereo bytes give 2 frames.
                int nSmp = Math.min(size, bytes.length - body) / (2 * nCh);
                Sample16[][] channels = new Sample16[nCh][nSmp];
                for (int i = 0; i < nSmp; i++) {
                    for (int c = 0; c < nCh; c++) {
                        channels[c][i] = new Sample16(b.getShort(body + (i * nCh + c) * 2));
                    }
                }
                return new WavFile(path, new SamplingInfo(rate, bits), channels);
            }
            // Odd-sized chunks carry one pad byte, so size 3 moves on by 4.
            pos = body + size + (size & 1);
        }
        throw new IllegalArgumentException(path + " has no data chunk");
    }

    private static String tag(ByteBuffer b, int pos) {
        byte[] t = new byte[4];
        for (int i = 0; i < 4; i++) {
            t[i] = b.get(pos + i);
        }
        return new String(t);
    }
}
