package com.vallaria.protocol;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The upload-token exchange's packets through the app's codec: the uri picks the class on decode,
 * nested and optional fields survive, and a missing required field raises the protocol exception.
 */
public class PacketCodecTest {

    private static ZenlabexCheckSumInfo checksum() {
        return new ZenlabexCheckSumInfo().setCs(7).setTime(1700000000).setIv(3)
                .setDeviceId("dev-1").setVersion("2.1.0");
    }

    @Test
    public void tokenRequestAndAckRoundTrip() throws Exception {
        ZenlabexGetQiniuUploadTokenReq req = new ZenlabexGetQiniuUploadTokenReq().setChecksum(checksum());
        req.setMsgId(5).setUid(0);
        Protocol back = PacketCodec.decode(PacketCodec.encode(req));
        assertTrue(back instanceof ZenlabexGetQiniuUploadTokenReq);
        ZenlabexCheckSumInfo cs = ((ZenlabexGetQiniuUploadTokenReq) back).getChecksum();
        assertEquals(5, back.getMsgId());
        assertEquals(1700000000, cs.getTime());
        assertEquals("dev-1", cs.getDeviceId());
        assertEquals("2.1.0", cs.getVersion());
        assertFalse(back.hasExtra());

        ZenlabexGetQiniuUploadTokenAck ack = new ZenlabexGetQiniuUploadTokenAck();
        ack.setLongValue(1712345678901L).setStringValue("token:abc");
        ack.setMsgId(5).setUid(0).setExtra("x");
        Protocol got = PacketCodec.decode(PacketCodec.encode(ack));
        assertEquals(ZenlabexGetQiniuUploadTokenAck.class, got.getClass());
        ZenlabexGetQiniuUploadTokenAck a = (ZenlabexGetQiniuUploadTokenAck) got;
        assertEquals(1712345678901L, a.getLongValue());
        assertEquals("token:abc", a.getStringValue());
        assertFalse(a.hasIntValue());
        assertEquals("x", a.getExtra());
    }

    @Test
    public void missingRequiredFieldsRaise() throws Exception {
        ZenlabexGetQiniuUploadTokenReq noChecksum = new ZenlabexGetQiniuUploadTokenReq();
        noChecksum.setMsgId(1).setUid(0);
        expectMissing(() -> PacketCodec.encode(noChecksum), "checksum");

        ZenlabexGetQiniuUploadTokenReq nestedMissing = new ZenlabexGetQiniuUploadTokenReq()
                .setChecksum(new ZenlabexCheckSumInfo().setCs(1).setTime(2).setIv(3).setDeviceId("d"));
        nestedMissing.setMsgId(1).setUid(0);
        expectMissing(() -> PacketCodec.encode(nestedMissing), "version");

        Protocol noMsgId = new ZenlabexGetQiniuUploadTokenAck();
        expectMissing(() -> PacketCodec.encode(noMsgId), "msg_id");

        // a request whose checksum marker says absent fails on decode
        ZenlabexGetQiniuUploadTokenReq ok = new ZenlabexGetQiniuUploadTokenReq().setChecksum(checksum());
        ok.setMsgId(1).setUid(0);
        byte[] bytes = PacketCodec.encode(ok);
        int marker = 28; // after uri, msg_id, uid (marker + value each) and the extra marker
        bytes[marker] = bytes[marker + 1] = bytes[marker + 2] = bytes[marker + 3] = (byte) 0xff;
        expectMissing(() -> PacketCodec.decode(bytes), "checksum");
    }

    @Test
    public void unknownUriKeepsHeaderAndNullsPassThrough() throws Exception {
        Protocol p = new Protocol().setUri(4242).setMsgId(9).setUid(1);
        Protocol back = PacketCodec.decode(PacketCodec.encode(p));
        assertSame(Protocol.class, back.getClass());
        assertEquals(4242, back.getUri());
        assertEquals(9, back.getMsgId());
        assertNull(PacketCodec.encode(null));
        assertNull(PacketCodec.decode(null));
    }

    @Test
    public void largePacketGrowsPastSharedBuffer() throws Exception {
        char[] big = new char[200 * 1024];
        Arrays.fill(big, 'q');
        ZenlabexGetQiniuUploadTokenAck ack = new ZenlabexGetQiniuUploadTokenAck();
        ack.setStringValue(new String(big)).setMsgId(2).setUid(0);
        ZenlabexGetQiniuUploadTokenAck back = (ZenlabexGetQiniuUploadTokenAck) PacketCodec.decode(PacketCodec.encode(ack));
        assertEquals(big.length, back.getStringValue().length());
    }

    interface Call {
        Object run() throws Exception;
    }

    private static void expectMissing(Call call, String field) throws Exception {
        try {
            call.run();
            fail("no exception for missing " + field);
        } catch (_Exception e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("missing field " + field));
        }
    }
}
