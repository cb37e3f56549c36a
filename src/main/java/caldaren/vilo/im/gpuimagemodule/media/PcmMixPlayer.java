/*
 * Plays two PCM or WAV files mixed together on the message-loop thread inherited from MessageLoop.
 * Public calls such as play, seekTo and stopPlayback only post messages. handleMessage prepares
 * both readers by loading each whole file into memory. Each MSG_PLAY_CHUNK then mixes one chunk of
 * 1/chunksPerSecond of a second, writes it to AudioOutput and posts the next MSG_PLAY_CHUNK, so
 * playback runs as a self-rescheduling chain. state is the phase the loop has reached and
 * targetState the phase last requested; preparation checks targetState to start playing on its
 * own.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import com.vallaria.common.audio.AudioOutput;
import com.vallaria.common.reader.AudioReader;
import com.vallaria.common.reader.MemoryStreamReader;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.MessageLoop;

/**
 * 支持两路Pcm文件输入混音播放器
 */
public class PcmMixPlayer extends MessageLoop {

	/** pcm 文件地址 */
	private String oneFilePath;
	/** pcm 文件地址 */
	private String twoFilePath;
	/** 预览完成回调 */
	private PreparedListener preparedListener;
	/** 播放完成回调 */
	private CompletionListener completionListener;
	/** 跳转位置回调 */
	private PositionListener positionListener;
	/** 播放失败回调 */
	private ErrorListener errorListener;
	/** 播放进度回调 */
	private PlaybackProgressListener progressListener;
	/** 音频输出 */
	private AudioOutput audioOutput;
	/** 音频读取 */
	private AudioReader oneFileReader;
	private AudioReader twoFileReader;
	/** 用于混音处理 */
	private PcmMixer pcmMixer;
	/** 两路数据缓存 */
	private byte[] oneBuffer;
	/**
	 * Both chunk buffers are allocated at bytesPerChunk on the first chunk and reused afterwards,
	 * so they keep that size.
	 */
	private byte[] twoBuffer;
	/** 两路数据头部 */
	private int oneDataStart = 0;
	/**
	 * Byte offset where PCM data begins in each file: 0 for raw PCM, past the header for wav.
	 */
	private int twoDataStart = 0;
	/** 两路当前数据访问位置 */
	private int onePosition = 0;
	/**
	 * Absolute byte offsets into each file. Each chunk advances both by the same length, and
	 * seeking and looping reset both.
	 */
	private int twoPosition = 0;
	/** 当前文件大小 */
	private int oneFileSize;
	/** 当前文件大小 */
	private int twoFileSize;
	/** 音频采样率 */
	private int sampleRate = 44100;
	/** 音频声道数 */
	private int channelCount = 2;
	/** pcm 位宽; 1 = 8bit, 2=16bit */
	private int bitWidth = 2;
	/** 数据每秒钟几个chunk */
	private int chunksPerSecond = 25;
	/** 每秒字节数 */
	private int bytesPerSecond;
	/** 每个chunk大小 */
	private int bytesPerChunk;

	/**
	 * Weight given to the second input in PcmMixer.mix; its absolute value is capped at 1 there.
	 */
	private float mixRatio = 0;
	private boolean looping = false;
	// 以下定义状态
	/** 错误状态 */
	private static final int ERROR = -1;
	/** 停止 */
	private static final int STOP = 0;
	/** 播放中 */
	private static final int PLAYING = 2;
	/** 准备中 */
	private static final int INIT = 3;
	/** 等待播放 */
	private static final int REQUEST_PLAY = 4;
	/** 暂停 */
	private static final int PAUSED = 5;

	protected final String logTag = "PcmTwoInputPlayer";
	private int state = STOP;
	/**
	 * targetState holds the caller's last request and is read when preparation ends.
	 */
	private int targetState = STOP;
	/**
	 * Per instance, so each player tracks its own start.
	 */
	private boolean started = false;
	/**
	 * Seek target in milliseconds, written by seekTo before MSG_SEEK is posted and read on the
	 * loop thread.
	 */
	private int seekPosition;
	/**
	 * stopPlayback sets this to 1 and waits on it until the release handler sets it back to 0 and
	 * notifies.
	 */
	private AtomicInteger stopSignal = new AtomicInteger(0);
	private int durationSeconds = 0;
	private long endPosition = 0;

	public PcmMixPlayer() {
		super(BaseApplication.getInstance(), "PcmMixPlayer");
		audioOutput = new AudioOutput();
		oneFileReader = new MemoryStreamReader();
		twoFileReader = new MemoryStreamReader();
		pcmMixer = new PcmMixer();

		// Computed once from the default format and durationSeconds; later format setters don't
		// update it.
		endPosition = this.sampleRate * this.channelCount * this.bitWidth * durationSeconds;
	}

	public void setMixRatio(float ratio) {
		this.mixRatio = ratio;
	}

	public float getMixRatio() {
		return mixRatio;
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public void setOneFilePath(String path) {
		Logger.catchInfo(logTag, "open File : " + path);
		this.oneFilePath = path;
	}

	public void setTwoFilePath(String path) {
		Logger.catchInfo(logTag, "open File : " + path);
		this.twoFilePath = path;
	}

	/**
	 * Format setters feed both the output and the byte math done at prepare time, so call them
	 * before play.
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
		audioOutput.setSampleRate(sampleRate);
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
		audioOutput.setChannelCount(channelCount);
	}

	public void setBitWidth(int bitWidth) {
		this.bitWidth = bitWidth;
		audioOutput.setBitWidth(bitWidth);
	}

	public void setPreparedListener(PreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	public void setPositionListener(PositionListener listener) {
		this.positionListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setProgressListener(PlaybackProgressListener listener) {
		this.progressListener = listener;
	}

	public double getDurationSeconds() {
		// Uses whole file sizes, headers included, and needs bytesPerSecond from preparation. For
		// example, 1,764,000 bytes at 44100 Hz stereo 16-bit is 10 seconds.
		double oneFileSeconds = oneFileSize * 1d / bytesPerSecond;
		double twoFileSeconds = twoFileSize * 1d / bytesPerSecond;
		return Math.max(oneFileSeconds, twoFileSeconds);
	}

	@Override
	protected boolean handleMessage(Message msg) {
		if (msg.what != MSG_PLAY_CHUNK) {
			Logger.catchVerbose(logTag, "yocn receive msg.what:" + msg.what + "  CurrentState: " + state);
		}
		switch (msg.what) {
		case MSG_RESUME: {
			// Cancels any pending pause and restarts the chunk chain.
			removeMessages(MSG_PAUSE);
			sendEmptyMessage(MSG_PLAY_CHUNK);
			break;
		}
		case MSG_PLAY_CHUNK:
			// mixNextChunk posts the next chunk itself, so removing MSG_PLAY_CHUNK is how pause,
			// seek and release halt playback.
			state = PLAYING;
			mixNextChunk();
			break;
		case MSG_RELEASE: {
			// Pending chunks and seeks are dropped first, so no later handler reads from the
			// readers after they are closed.
			removeMessages(MSG_PLAY_CHUNK);
			removeMessages(MSG_SEEK);
			// stop
			audioOutput.release();
			oneFileReader.reset();
			oneFileReader.close();
			twoFileReader.reset();
			twoFileReader.close();
			state = STOP;
			targetState = STOP;
			// stop Looper
			stop();
			// Cleared so that the next play or seekTo runs startPlayback and prepares again.
			started = false;

			// Wakes a caller blocked in stopPlayback. Clearing the flag under the lock lets a
			// caller that hasn't started waiting yet skip the wait.
			synchronized (stopSignal) {
				stopSignal.set(0);
				try {
					stopSignal.notifyAll();
				} catch (Exception e) {
				}
			}
		}
			break;
		case MSG_PAUSE:
			removeMessages(MSG_PLAY_CHUNK);
			state = PAUSED;
			break;
		case MSG_SEEK:
			removeMessages(MSG_PLAY_CHUNK);
		{
			if (seekPosition >= 0) {
				// Example: 1500 ms at 44100 Hz stereo 16-bit is 176400 * 1.5 = 264600 bytes,
				// already a multiple of the 4-byte frame. A negative target leaves both positions
				// unchanged.
				int frameBytes = channelCount * (bitWidth == 2 ? 2 : 1);
				int offset = (int) (bytesPerSecond * 1d * seekPosition / 1000);
				offset -= offset % frameBytes;
				onePosition = oneDataStart + offset;
				twoPosition = twoDataStart + offset;
			}
			// A seek always leaves the player paused; play must be called to continue from the new
			// position.
			state = PAUSED;
			targetState = PAUSED;
			if (this.positionListener != null) {
				this.positionListener.onPosition(seekPosition * 1f / 1000);
			}
		}
			break;
		case MSG_PREPARE: {

			// Each failure reports the error and skips the rest of preparation; reportError also
			// queues a release.
			if (audioOutput.init() < 0) {
				reportError(new Exception("init audio track failed!"));
				break;
			}

			if (oneFileReader.setPath(oneFilePath) < 0) {
				reportError(new Exception("open file:" + oneFilePath + " failed!"));
				break;
			}

			if (twoFileReader.setPath(twoFilePath) < 0) {
				reportError(new Exception("open file:" + twoFilePath + " failed!"));
				break;
			}

			// The whole file is held in memory, and its full length, header included, becomes the
			// file size.
			try {
				byte[] data = FileUtils.readFile(new File(oneFilePath));
				oneFileReader.setData(data);
				// read the whole file
				oneFileSize = data.length;
			} catch (Exception e) {
				reportError(e);
				break;
			}

			try {
				byte[] data = FileUtils.readFile(new File(twoFilePath));
				twoFileReader.setData(data);
				// read the whole file
				twoFileSize = data.length;
			} catch (Exception e) {
				reportError(e);
				break;
			}

			// 求值
			oneDataStart = 0;
			twoDataStart = 0;
			// Reads the current format fields, so setters called after preparation don't change
			// chunk sizing.
			updateBufferSizes();

			// Only files with a wav extension start 88 bytes in; all other files play from byte 0.
			if (oneFilePath != null) {
				String ext = FileUtils.getFileExtension(oneFilePath);
				if (ext.equals("wav")) {
					// skip wav header
					oneDataStart = 88;
				}
			}
			if (twoFilePath != null) {
				String ext = FileUtils.getFileExtension(twoFilePath);
				if (ext.equals("wav")) {
					// skip wav header
					twoDataStart = 88;
				}
			}

			onePosition = oneDataStart;
			twoPosition = twoDataStart;

			// REQUEST_PLAY lets a later play() start the chain. If play was already requested, it
			// starts here.
			state = REQUEST_PLAY;
			if (this.preparedListener != null) {
				preparedListener.onPrepared();
			}

			if (targetState == PLAYING) {
				this.play();
			}
			break;
		}
		default:
			break;
		}

		if (msg.what != MSG_PLAY_CHUNK) {
			Logger.catchVerbose(logTag, "recvHandleMessage msg.what:" + msg.what + "  CurrentState: " + state + " ==end");
		}
		return true;
	}

	public boolean isPlaying() {
		return state == PLAYING;
	}

	// 计算每秒及每个chunk的字节数
	private void updateBufferSizes() {
		// Example: 44100 Hz, 16-bit stereo gives 176400 bytes per second and, at 25 chunks, 7056
		// bytes per chunk. An odd result is rounded up to keep 16-bit samples whole.
		int bitLen = bitWidth == 2 ? 16 : 8;
		bytesPerSecond = sampleRate * bitLen * channelCount / 8;
		bytesPerChunk = bytesPerSecond / chunksPerSecond;
		if ((bytesPerChunk % 2) == 1) {
			bytesPerChunk += 1;
		}
	}

	public void setChunksPerSecond(int c) {
		this.chunksPerSecond = c;
	}

	// //////////////////////////////////////////////////////////////////////////
	private void reportError(Exception e) {
		// Notifies the listener, then marks both states ERROR so startPlayback may run again, and
		// queues a release of the output and readers.
		if (this.errorListener != null) {
			this.errorListener.onError(e);
		}
		state = ERROR;
		targetState = ERROR;
		// release
		sendEmptyMessage(MSG_RELEASE);
	}

	// 消息
	private static final int MSG_RESUME = 1;
	private static final int MSG_PLAY_CHUNK = 2;
	private static final int MSG_RELEASE = 3;
	private static final int MSG_PAUSE = 4;
	private static final int MSG_SEEK = 5;
	private static final int MSG_PREPARE = 6;

	/**
	 * One step of the chain. Both buffers are zeroed so a short read leaves silence, then each
	 * reader reads at its own position. The step either completes or writes one chunk and posts
	 * the next.
	 */
	private void mixNextChunk() {

		// 分配内存
		if (this.oneBuffer == null) {
			this.oneBuffer = new byte[bytesPerChunk];
		}
		if (this.twoBuffer == null) {
			this.twoBuffer = new byte[bytesPerChunk];
		}
		Arrays.fill(oneBuffer, (byte) 0);
		Arrays.fill(twoBuffer, (byte) 0);
		// 读取
		int sample1len = oneFileReader.readBytes(oneBuffer, 0, oneBuffer.length, onePosition);
		int sample2len = twoFileReader.readBytes(twoBuffer, 0, twoBuffer.length, twoPosition);

		// Completion needs both reads empty and a position at or past endPosition; otherwise the
		// chain goes on.
		if ((sample1len <= 0 && sample2len <= 0) && (onePosition >= this.endPosition || twoPosition >= this.endPosition)) {

			if (completionListener != null) {
				completionListener.onComplete();
			}

			// Looping rewinds both inputs to their data start and keeps the chain going; otherwise
			// the player releases itself.
			if (looping) {
				onePosition = oneDataStart;
				twoPosition = twoDataStart;

				sendEmptyMessage(MSG_PLAY_CHUNK);
			} else {
				// stop
				sendEmptyMessage(MSG_RELEASE);
			}

		} else {
			if (this.progressListener != null) {
				// Reports seconds played from the further position. For example, 352800 bytes past
				// the start at 176400 bytes per second reports 2.0.
				int len = Math.max(onePosition - oneDataStart, twoPosition - twoDataStart);
				float percentage = len * 1f / bytesPerSecond;
				progressListener.onProgress(percentage);
			}

			// 音频输出
			if (audioOutput != null) {
				// With data on both sides, the mixed output is written up to the longer read;
				// otherwise the single source is written alone. Both positions then advance by
				// that length, so they stay in step.
				int hasReadLen = Math.max(sample1len, sample2len);
				// 混合两路音频
				if (sample1len > 0 && sample2len > 0) {
					byte[] mixBuffer = pcmMixer.mix(oneBuffer, twoBuffer, mixRatio, channelCount);
					audioOutput.write(mixBuffer, 0, hasReadLen);
				}
				// 输出音频1
				else if (sample1len > 0) {
					audioOutput.write(oneBuffer, 0, sample1len);
				}
				// 输出音频2
				else {
					audioOutput.write(twoBuffer, 0, sample2len);
				}
				onePosition += hasReadLen;
				twoPosition += hasReadLen;
			}
			sendEmptyMessage(MSG_PLAY_CHUNK);
		}
	}

	/**
	 * Starts preparation only from STOP or ERROR. restart() is inherited, not defined here.
	 */
	public void startPlayback() {
		// Setting state to INIT blocks a second prepare until a release or an error.
		if (state == STOP || state == ERROR) {
			restart();
			state = INIT;
			sendEmptyMessage(MSG_PREPARE);
			started = true;
		}
	}

	/**
	 * The first call triggers preparation, and targetState PLAYING makes the prepare handler call
	 * play again once ready. From PAUSED or REQUEST_PLAY it restarts the chunk chain.
	 */
	public void play() {
		if (!started) {
			startPlayback();
		}
		if (state == PAUSED || state == REQUEST_PLAY) {
			sendEmptyMessage(MSG_PLAY_CHUNK);
		}
		targetState = PLAYING;
	}

	/**
	 * Releases the output and readers rather than holding the position. A play after the release
	 * prepares again from the data start.
	 */
	public void pause() {
		if (state != STOP) {
			removeMessages(MSG_PLAY_CHUNK);
			sendEmptyMessage(MSG_RELEASE);
		}
		targetState = STOP;
	}

	/**
	 * Blocks until the loop thread has handled MSG_RELEASE. Calling it on the loop thread would
	 * wait on a release that can then never run.
	 */
	public void stopPlayback() {
		stopSignal.set(1);
		targetState = STOP;
		if (state != STOP) {
			sendEmptyMessage(MSG_RELEASE);
			synchronized (stopSignal) {
				if (stopSignal.get() == 1) {
					try {
						stopSignal.wait();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Pauses only a running chain. targetState PAUSED keeps a pending prepare from starting
	 * playback.
	 */
	public void suspendForSeek() {
		if (state == PLAYING) {
			sendEmptyMessage(MSG_PAUSE);
		}
		targetState = PAUSED;
	}

	/**
	 * Prepares first if needed. MSG_SEEK then queues behind MSG_PREPARE, so it applies to the
	 * freshly loaded files.
	 */
	public void seekTo(int ms) {
		Logger.catchVerbose(logTag, "yocn seekTo start " + ms + " is->" + started);
		if (!started) {
			startPlayback();
		}
		seekPosition = ms;
		sendEmptyMessage(MSG_SEEK);

	}
}
