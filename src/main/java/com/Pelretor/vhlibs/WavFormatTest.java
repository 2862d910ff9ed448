/*
 * main reads tada.wav and writes it back under a new name, while testWrite, which main does not
 * call, builds and writes a two-channel 20000-sample test.wav.
 */
package com.Pelretor.vhlibs;

class WavFormatTest {

    public static void main(String[] args) {
        readAndRewriteWav();
    }

    private static void testWrite() {
        SamplingInfo info = SamplingInfo.Instances.Default;
        System.out.print(info.toString());

        Sample16[][] channels = new Sample16[2][20000];

        for(int i = 0; i < 20000; i++) {
            // The short cast wraps the product, so for i = 200, 320 * 200 = 64000 becomes -1536,
            // which gives a repeating ramp.
            channels[0][i] = new Sample16((short)(320 * i));
            channels[1][i] = new Sample16((short)(220 * i));
        }

        WavFile out = new WavFile(
                "test.wav",
                info,
                channels
        );

        out.writeToFilePath();
    }

    private static void readAndRewriteWav() {
        String rootName = "tada";
        WavFile wav = WavFile.readFromFilePath(rootName + ".wav");

        wav.filePath = rootName + "-ReadThenWritten" + ".wav";
        wav.writeToFilePath();
    }
}
