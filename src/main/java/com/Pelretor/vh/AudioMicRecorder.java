/*
 * Records mono 16-bit PCM from the microphone on a background thread and builds up magnitude
 * spectra for later formant extraction. The constructor picks the first supported sample rate and
 * allocates buffers; startRecording shows a progress dialog, starts AudioRecord and a thread that
 * reads buffers, writes samples into a window of nFFT doubles, runs an FFT and adds the magnitudes
 * into sumfft. The loop ends on stopRecording, dialog cancel or after maxRecTime seconds, then
 * dismisses the dialog and broadcasts ACTION_MAIN. genFormants afterwards turns sumfft into
 * frequency and power pairs in hzFrm and powFrm.
 */
package com.Pelretor.vh;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.Pelretor.vhlibs.FFT;
import com.Pelretor.vhlibs.MusicFreq;

import java.util.Arrays;

public class AudioMicRecorder extends Service {

	int nform = 0;
	/**
	 * Capacity of the hzFrm and powFrm arrays that genFormants fills.
	 */
	int maxForm = 512;

	private int RECORDER_SAMPLERATE = 11025;
	private int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Tried in this order by getFirstSampleRate, so 16000 is used whenever the device accepts it.
	 */
	int[] Rates = { 16000, 11025, 8000, 22050, 44100 };
    public double[] powFrm;
    public double[] hzFrm;

	private Context context;
	private AudioRecord recorder = null;
	private Thread recordingThread = null;
	public volatile boolean isRecording = false;

	private int bufferSize;
	int read=0;
	byte[] data;

	int nFFT2 = 12;
	/**
	 * 1<<12 gives 4096 samples per FFT window; nFFT2 is its log2, which is what fft.fft takes.
	 */
	int nFFT = 1<<nFFT2;
	private double[] dsmp;
	private double[] yfft;
	public double[] sumfft;
    public double[] postFFT;
	/**
	 * Write position in dsmp; it carries over between buffers so the window keeps filling across
	 * reads.
	 */
	int off=0;
    public int sampleRate;
    public FFT fft;
	int ixMinFreq;
	boolean audioOk = false;
    double pwrLimit = .2;
    double minFreq = 60;

    final Handler progressBarHandler = new Handler();
    /**
     * Recording limit in seconds, compared with lapTime and used as the dialog's maximum.
     */
    long maxRecTime = 15;
    ProgressDialog prg;
    long startTime;
    long lapTime;

    public AudioMicRecorder() {
        RECORDER_SAMPLERATE = getFirstSampleRate();
        sampleRate = RECORDER_SAMPLERATE;

        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

        // Arrays and the FFT are created and audioOk set only when the buffer-size query succeeds;
        // otherwise startRecording records nothing.
        if(bufferSize!=AudioRecord.ERROR_BAD_VALUE) {
            data = new byte[bufferSize]; // 16bit sample size

            sumfft = new double[nFFT + 3];
            dsmp = new double[nFFT + 3];
            postFFT = new double[nFFT + 3];
            fft = new FFT();
            audioOk = true;
            ixMinFreq = FFT.Freq2Index(minFreq, RECORDER_SAMPLERATE, nFFT);
        }
    }

	/**
	 * Runs ProcessFFT on a clone of sumfft so the accumulated spectrum stays unchanged, then caps
	 * the count at nFrm, e.g. 300 found with nFrm 8 gives 8; fresh arrays are allocated on every
	 * call.
	 */
	public int genFormants(int nFrm, boolean adj) {
		hzFrm = new double[maxForm];
		powFrm = new double[maxForm];
		nform = fft.ProcessFFT(sumfft.clone(), null, nFFT, true, false, 1, sampleRate, maxForm, hzFrm, powFrm, null);
		nform = Math.min(nFrm,nform);
		if(adj) {
			highShift();
		}
		return nform;
	}

    /**
     * Passes each of the first nform frequencies, with the octave Freq2Oct gives for 10000 Hz, to
     * FreqInOctave and stores the result in place.
     */
    private void highShift() {
        int cur = MusicFreq.Freq2Oct(10000);
		for (int ix=0; ix < nform; ++ix) {
			hzFrm[ix] = MusicFreq.FreqInOctave(hzFrm[ix],cur);
		}
    }

    public double[] getPowFrm() {
	return powFrm;
    }
	
    public double[] getHzFrm() {
	return hzFrm;
    }

    public double[] getFFT() {
	return postFFT;
    }

    public double[] getSumFFT() {
	return sumfft;
    }

    public void setPwrLimit(double lim) {
        pwrLimit = lim;
    }

    public int getnFFT() {
	return nFFT;
    }

    /**
     * Arrays and nFFT2 are sized at construction for 4096, so only values up to that size fit
     * them.
     */
    public void setnFFT(int nFFT) {
	this.nFFT = nFFT;
    }

    public int getSampleRate() {
	return sampleRate;
    }

    public void setSampleRate(int rate) {
	sampleRate = rate;
    }

    /**
     * Returns the first rate in Rates that getMinBufferSize accepts, or 0 when none is accepted.
     */
    int getFirstSampleRate() {
        for (int r : Rates) {
            int buff = AudioRecord.getMinBufferSize(r,
                    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
            if (buff != AudioRecord.ERROR_BAD_VALUE) {
				return r;
            }
        }
        return 0;
    }

    /**
     * Walks Rates backwards: 44100, 22050, 8000, 11025, 16000, returning the first one accepted.
     */
    int getBestSampleRate() {
	for (int ix=Rates.length-1; ix>=0; --ix) {
		int buff = AudioRecord.getMinBufferSize(Rates[ix],
		    RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		if (buff!= AudioRecord.ERROR_BAD_VALUE) {
			return Rates[ix]; 
		}
	}
	return 0;
    }

	void fillSpecBuffer() {
		// Each 16-bit sample takes two bytes, so a buffer of bufferSize bytes gives bufferSize/2
		// samples; off wraps at nFFT, so dsmp keeps the latest 4096 samples.
		for (int ix=0; ix < bufferSize; ix+=2) {
            if (off >= nFFT) {
                off = 0;
            }
            dsmp[off] = smp2double(data[ix],data[ix+1]);
            off += 1;
		}
        // Runs once per buffer read, so sumfft gains one spectrum for each read.
        processSpec();
    }

    void processSpec() {
        // fft transforms in place, and dsmp must keep its samples for the next buffer.
        yfft = dsmp.clone();   // make copy because fft changes input
        fft.fft(yfft, nFFT2);
        fft.AbsScale(yfft, nFFT, 1.0);
		for (int ix=0; ix < nFFT; ++ix) {
			// sumfft accumulates over the whole recording, while postFFT holds only the latest
			// spectrum.
			sumfft[ix] += yfft[ix];
			postFFT[ix] = yfft[ix];
		}
	}

	double smp2double(byte b1, byte b2) {
		// Little-endian: b1 is the low byte and b2 the high byte, and the short cast restores the
		// sign; 0xFF,0x7F gives 32767 and 0x00,0x80 gives -32768.
		return (short)(b1 & 0xff | (b2 & 0xff) << 8);
	}


	/**
	 * Needs a context that can show a dialog, because prepProgress shows it first; returns true
	 * only when the recording thread was started.
	 */
	public boolean startRecording(Context con) {
		context = con;
        prepProgress();

		if (audioOk) {
			nform = 0;
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
			RECORDER_SAMPLERATE, RECORDER_CHANNELS,
			RECORDER_AUDIO_ENCODING, bufferSize);
			recorder.startRecording();
			isRecording = true;
			// Clears the previous recording's spectrum so that a new run does not add onto it.
			Arrays.fill(sumfft, 0);

			recordingThread = new Thread(new Runnable() {
				@Override
				public void run() {

					// Exits on stopRecording, on cancel, which also sets lapTime to maxRecTime, or
					// once 15 whole seconds have passed.
					while (isRecording & (lapTime < maxRecTime)) {
						read = recorder.read(data, 0, bufferSize);
						// Reads returning ERROR_INVALID_OPERATION skip processing and the progress
						// update, and the loop tries again.
						if (AudioRecord.ERROR_INVALID_OPERATION != read) {
							fillSpecBuffer();
							dispProgress();
						} 
					}
                    closeProgress();
					isRecording = false;
				}
			}, "AudioRecorder Thread");
			recordingThread.start();
		} else {
			isRecording = false;
			prg.dismiss();
		}
		return isRecording;
	}

    protected void closeProgress() {
        prg.dismiss();
        sendMessage();
    }

    protected void dispProgress() {
        // Integer division gives whole seconds: 14999 ms is 14, so recording goes on, and 15000 ms
        // is 15, which ends the loop.
        lapTime = (System.currentTimeMillis()-startTime)/1000;
        // The dialog is updated through a Handler tied to the thread that built this object, not
        // from the recording thread.
        progressBarHandler.post(new Runnable() {
            public void run() {
                prg.setProgress((int) (lapTime));
                final String erpMsg = String.format("recording %d of %d\"", lapTime, maxRecTime);
                prg.setMessage(erpMsg);
            }
        });
    }

    private void prepProgress() {
        prg = new ProgressDialog(context);
        prg.setCancelable(true);
        prg.setMessage("recording...");
        prg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prg.setProgress(0);
        prg.setMax((int)(maxRecTime));
        prg.show();
        prg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                isRecording = false;
                lapTime = maxRecTime;
            }
        });
        startTime = System.currentTimeMillis();
        lapTime = 0;
    }

	/**
	 * join lets the thread leave its loop, dismiss the dialog and broadcast before the recorder is
	 * stopped and released.
	 */
	public void stopRecording() {
		// stops the recording activity
		if (null != recorder) {
			isRecording = false;
			// The thread leaves its read loop before the recorder is stopped and released.
			try {
				recordingThread.join();
			} catch (InterruptedException ignored) {
			}
			recorder.stop();
			recorder.release();
			recorder = null;
			recordingThread = null;
		}
	}

	public void msg(int id) {
		Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
	}

    void sendMessage() {
        // A bare ACTION_MAIN broadcast serves as the signal that recording has ended.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        context.sendBroadcast(intent);
    }

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound.
		return null;
	}
}
