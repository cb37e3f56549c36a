/*
 * Mixes two PCM or WAV files offline, without playback. open loads both whole files into memory,
 * sets each data start and fixes the chunk size; it must run before mixFiles. mixFiles reads both
 * inputs in 4096-byte chunks and blends them with PcmMixer when both have data. It pushes each
 * result to a MixCallback until both inputs are exhausted.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import java.io.File;
import java.util.Arrays;

import com.vallaria.common.reader.AudioReader;
import com.vallaria.common.reader.MemoryStreamReader;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

/**
 * mixrec
 */
public class PcmMixReader {
	protected final String tag = PcmMixReader.class.getSimpleName();
	private String oneFilePath;
	private String twoFilePath;
	private int oneDataStart = 0;
	private int twoDataStart = 0;
	private int onePosition = 0;
	private int twoPosition = 0;
	/**
	 * open sets this to the first file's length, and progress percentages are measured against it.
	 */
	private int oneFileSize = Integer.MAX_VALUE;
	private int sampleRate = 44100;
	private int channelCount = 2;
	private int bitDepth = 2;
	private int chunksPerSecond = 25;
	private int chunkSize;
	private int totalBytes;
	private float mixRatio = 0;
	private boolean looping = false;
	private AudioReader oneFileReader = new MemoryStreamReader();
	private AudioReader twoFileReader = new MemoryStreamReader();
	private PcmMixer pcmMixer = new PcmMixer();
	private byte[] oneBuffer;
	private byte[] twoBuffer;

	public void setMixRatio(float ratio) {
		this.mixRatio = ratio;
	}

	public void setOneFilePath(String path) {
		Logger.catchInfo(tag, " open mOneFile : " + path);
		this.oneFilePath = path;
	}

	public void setTwoFilePath(String path) {
		Logger.catchInfo(tag, " open mTwoFile : " + path);
		this.twoFilePath = path;
	}

	/**
	 * Returns -1 and closes both readers on any failure, or 0 on success.
	 */
	public int open() {
		if (oneFileReader.setPath(oneFilePath) < 0) {
			handleError(new Exception(" open file:" + oneFilePath + " failed!"));
			return -1;
		}

		if (twoFileReader.setPath(twoFilePath) < 0) {
			handleError(new Exception(" open file:" + twoFilePath + " failed!"));
			return -1;
		}

		try {
			byte[] data = FileUtils.readFile(new File(oneFilePath));
			this.oneFileSize = data.length;
			oneFileReader.setData(data);
		} catch (Exception e) {
			handleError(e);
			return -1;
		}

		try {
			byte[] data = FileUtils.readFile(new File(twoFilePath));
			twoFileReader.setData(data);
		} catch (Exception e) {
			handleError(e);
			return -1;
		}

		// 求值
		oneDataStart = 0;
		twoDataStart = 0;
		initChunkSize();

		if (oneFilePath != null) {
			String ext = FileUtils.getFileExtension(oneFilePath);
			if (ext.equals("wav")) {
				// ignore first 44 bytes
				oneDataStart = 44;
			}
		}
		if (twoFilePath != null) {
			String ext = FileUtils.getFileExtension(twoFilePath);
			if (ext.equals("wav")) {
				// ignore first 44 bytes
				twoDataStart = 44;
			}
		}

		onePosition = oneDataStart;
		twoPosition = twoDataStart;
		return 0;
	}

	private void initChunkSize() {
		chunkSize = 4096;
	}

	/**
	 * Logs the exception and closes both readers, so a failed open leaves nothing loaded.
	 */
	private void handleError(Exception e) {
		Logger.catchException(tag, e);
		closeReaders();
	}

	/**
	 * Runs synchronously until both sources are exhausted, then calls onMixComplete. A short read
	 * passes on only the bytes read.
	 */
	public int mixFiles(MixCallback callback) {

		// 分配内存
		if (this.oneBuffer == null) {
			this.oneBuffer = new byte[chunkSize];
		}
		if (this.twoBuffer == null) {
			this.twoBuffer = new byte[chunkSize];
		}

		while (true) {
			int sample1len = oneFileReader.readBytes(oneBuffer, 0, oneBuffer.length, onePosition);
			int sample2len = twoFileReader.readBytes(twoBuffer, 0, twoBuffer.length, twoPosition);
			if (sample1len <= 0 && sample2len <= 0) {
				break;
			}
			// Zeroes the tail past a short read so the mixer sees silence there; a negative length
			// counts as 0.
			Arrays.fill(oneBuffer, Math.max(sample1len, 0), oneBuffer.length, (byte) 0);
			Arrays.fill(twoBuffer, Math.max(sample2len, 0), twoBuffer.length, (byte) 0);

			byte[] mixBuffer;
			// 混合两路音频
			float percentage = (onePosition - oneDataStart) * 1f / totalBytes;
			// A side that read exactly 0 bytes is skipped, and the other buffer is passed on as
			// is.
			if (sample1len == 0) {
				mixBuffer = twoBuffer;
			} else if (sample2len == 0) {
				mixBuffer = oneBuffer;
			} else {
				mixBuffer = pcmMixer.mix(oneBuffer, twoBuffer, mixRatio, channelCount);
			}
			// Output is cut to the longer read. Reads of 4096 and 1000 bytes give a full chunk;
			// reads of 1000 and 0 give a 1000-byte copy.
			int readLen = Math.max(sample1len, sample2len);
			if (readLen < mixBuffer.length) {
				mixBuffer = Arrays.copyOf(mixBuffer, readLen);
			}
			int len = onePosition - oneDataStart;
			// Percent of the first file, header included in the divisor: 2,000,000 bytes into a
			// 4,000,000-byte file gives 50. The long cast keeps len * 100 from overflowing.
			int progress = (int) ((long) len * 100 / oneFileSize);
			if (callback != null) {
				callback.onMixChunk(percentage, mixBuffer, progress);
			}
			// Each position advances by its own read, so the two inputs can end at different
			// times.
			onePosition += sample1len;
			twoPosition += sample2len;
		}
		if (callback != null) {
			callback.onMixComplete();
		}

		return 0;
	}

	/**
	 * Also called by the error path, so the readers can be closed more than once.
	 */
	public void closeReaders() {
		oneFileReader.reset();
		oneFileReader.close();
		twoFileReader.reset();
		twoFileReader.close();
	}

}
