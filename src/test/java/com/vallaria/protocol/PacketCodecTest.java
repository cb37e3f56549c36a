/*
 * Round-trips the upload-token request and ack through PacketCodec and checks that the uri picks
 * the decoded class, that nested and unset optional fields come back as they were, and that a
 * missing required field raises _Exception, whether it is missing at encode or at decode time.
 */
package com.vallaria.protocol;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The upload-token packets through the app's codec: the uri picks the class on decode, nested and
 * optional fields survive, and a missing required field raises the protocol exception.
 */
public class PacketCodecTest {

    /**
     * The request has message id 5, uid 0 and the given checksum; the checksum's version is left
     * to the caller.
     */
    private static ZenlabexGetQiniuUploadTokenReq request(ZenlabexCheckSumInfo checksum) {
        ZenlabexGetQiniuUploadTokenReq req = new ZenlabexGetQiniuUploadTokenReq().setChecksum(checksum);
        req.setMsgId(5).setUid(0);
        return req;
    }

    /**
     * No version is set here, so a test that needs an encodable packet adds one, and
     * missingRequiredFieldsRaise uses its absence.
     */
    private static ZenlabexCheckSumInfo checksum() {
        return new ZenlabexCheckSumInfo().setCs(7).setTime(1700000000).setIv(3).setDeviceId("dev-1");
    }

    @Test
    public void packetsRoundTrip() throws Exception {
        Protocol req = PacketCodec.decode(PacketCodec.encode(request(checksum().setVersion("2.1.0"))));
        ZenlabexCheckSumInfo cs = ((ZenlabexGetQiniuUploadTokenReq) req).getChecksum();
        assertEquals(5, req.getMsgId());
        assertEquals(1700000000, cs.getTime());
        assertEquals("2.1.0", cs.getVersion());

        ZenlabexGetQiniuUploadTokenAck ack = new ZenlabexGetQiniuUploadTokenAck();
        ack.setLongValue(1712345678901L).setStringValue("token:abc").setMsgId(5).setUid(0);
        ZenlabexGetQiniuUploadTokenAck back = (ZenlabexGetQiniuUploadTokenAck) PacketCodec.decode(PacketCodec.encode(ack));
        assertEquals(1712345678901L, back.getLongValue());
        assertEquals("token:abc", back.getStringValue());
        // Fields that were never set must still report as absent after the round trip.
        assertFalse(back.hasIntValue() || back.hasExtra());

        // an unknown uri decodes to its header alone
        Protocol other = PacketCodec.decode(PacketCodec.encode(new Protocol().setUri(4242).setMsgId(9).setUid(1)));
        assertSame(Protocol.class, other.getClass());
        assertEquals(9, other.getMsgId());
    }

    @Test
    public void missingRequiredFieldsRaise() throws Exception {
        expectMissing(() -> PacketCodec.encode(new ZenlabexGetQiniuUploadTokenReq().setMsgId(1).setUid(0)), "checksum");
        expectMissing(() -> PacketCodec.encode(request(checksum())), "version"); // nested
        // A new ack without a message id fails on msg_id, the first required field missing.
        expectMissing(() -> PacketCodec.encode(new ZenlabexGetQiniuUploadTokenAck()), "msg_id");

        byte[] bytes = PacketCodec.encode(request(checksum().setVersion("1")));
        // the checksum's marker, after uri, msg_id, uid (marker and value each) and extra's marker
        bytes[28] = bytes[29] = bytes[30] = bytes[31] = (byte) 0xff;
        expectMissing(() -> PacketCodec.decode(bytes), "checksum");
    }

    interface Call {
        Object run() throws Exception;
    }

    /**
     * The test fails if the call returns normally; otherwise the exception message must end with
     * "missing field " followed by the given name.
     */
    private static void expectMissing(Call call, String field) throws Exception {
        try {
            call.run();
            fail("no exception for missing " + field);
        } catch (_Exception e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("missing field " + field));
        }
    }
}
