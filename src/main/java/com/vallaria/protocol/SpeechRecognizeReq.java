/*
 * A Protocol message with uri 51 carrying raw speech bytes and a nested checksum message in
 * presenceFlags slots 4 and 5. Both fields are required. After the header, readBytes and
 * writeBytes handle the speech bytes and then the checksum, and report a missing one through
 * reportMissingField with the labels given in those calls.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class SpeechRecognizeReq extends Protocol {
	private byte[] speech = null;
	private ZenlabexCheckSumInfo checksum = null;
	
	public SpeechRecognizeReq() {
		presenceFlags = new boolean[6];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(51);
	}
	public boolean hasSpeech() {
		return presenceFlags[4];
	}
	public byte[] getSpeech() {
		return (presenceFlags[4] ? speech : null);
	}
	/**
	 * Keeps the caller's array reference, so edits to that array before writeBytes change what is
	 * sent.
	 */
	public SpeechRecognizeReq setSpeech(byte[] b) {
		speech = b;
		presenceFlags[4] = true;
		return this;
	}
	public boolean hasChecksum() {
		return presenceFlags[5];
	}
	public ZenlabexCheckSumInfo getChecksum() {
		return (presenceFlags[5] ? checksum : null);
	}
	public SpeechRecognizeReq setChecksum(ZenlabexCheckSumInfo pb) {
		checksum = pb;
		presenceFlags[5] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			reportMissingField("ZenlabexSpeechRecognizeReq.readBytes()", "speech");
		else
			setSpeech(readByteArray(buffer));
		// A new checksum object is given to readMessage to decode into, and the cast result
		// replaces any checksum set before.
		if (readInt(buffer) < 0)
			reportMissingField("ZenlabexSpeechRecognizeReq.readBytes()", "checksum");
		else
			setChecksum((ZenlabexCheckSumInfo)readMessage(buffer, new ZenlabexCheckSumInfo()));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasSpeech())
			reportMissingField("ZenlabexSpeechRecognizeReq.writeBytes()", "speech");
		else {
			buffer.putInt(1);
			writeByteArray(buffer, getSpeech());
		}
		if (!hasChecksum())
			reportMissingField("ZenlabexSpeechRecognizeReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			writeMessage(buffer, getChecksum());
		}
	}
}
