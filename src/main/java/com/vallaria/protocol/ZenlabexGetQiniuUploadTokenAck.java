package com.vallaria.protocol;

/**
 * Ack of ZenlabexGetQiniuUploadTokenReq: the long value is the vid, the string value the upload
 * token. It is the uri 100 packet that PacketCodec decodes.
 */
public class ZenlabexGetQiniuUploadTokenAck extends IntLongStringMessage {
}
