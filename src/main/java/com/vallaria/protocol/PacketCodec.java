/*
 * Turns Protocol packets into byte arrays and back, with both directions set to big-endian order.
 * encode serializes into a shared 64 KiB static buffer and, when that overflows, retries into
 * larger buffers of its own. It then returns a copy of just the written bytes. decode first reads
 * the common part with a plain Protocol to learn the uri. It then rewinds and reads the whole
 * array again into the subclass mapped to that uri, or returns the plain Protocol when the uri has
 * no case.
 */
package com.vallaria.protocol;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PacketCodec {

	/**
	 * Only sizes the shared buffer, while encode keeps its own size counter for growth.
	 */
	private static int bufferSize = 64 * 1024;

	/**
	 * Shared by every encode call, which is why encode is synchronized; two threads writing into
	 * it at once would corrupt each other's output.
	 */
	private static byte[] buffer = new byte[bufferSize];

	/**
	 * Returns null for a null packet. Because the result is a fresh copy, callers never hold a
	 * reference to the shared buffer.
	 */
	public final synchronized static byte[] encode(Protocol packet)
			throws _Exception {

		if (packet != null) {

			ByteBuffer b = null;

			boolean flag = false;

			// Tracks the capacity of the current attempt and starts equal to the shared buffer's
			// length.
			int size = 64 * 1024;

			// Wrapping anew on each call starts the position at 0, so bytes from a previous packet
			// are overwritten rather than appended to.
			b = ByteBuffer.wrap(buffer);

			b.order(ByteOrder.BIG_ENDIAN);

			A : while (!flag) {
				try {
					// Set before writing so that a write which completes ends the loop; the catch
					// turns it back to false.
					flag = true;
					packet.writeBytes(b);
				} catch (BufferOverflowException e) {
					// grow by 1 MiB and write the packet again
					flag = false;
					// Each retry adds 1 MiB and rewrites from the start. For example, a 100 KiB
					// packet overflows 65,536 bytes and then fits in 1,114,112. The larger buffer
					// is not stored in the static field, so the next call starts at 64 KiB again.
					size += 1024 * 1024;
					b = ByteBuffer.wrap(new byte[size]);
					b.order(ByteOrder.BIG_ENDIAN);
					continue A;
				}
			}

			// After writing, position() equals the number of bytes written, and that sizes the
			// copy.
			byte[] dest = new byte[b.position()];

			((Buffer) b).position(0);
			b.get(dest, 0, dest.length);

			return dest;

		} else {
			return null;
		}
	}

	/**
	 * Not synchronized, because it touches only a buffer over the caller's array. Returns null for
	 * null input.
	 */
	public final static Protocol decode(byte[] src) throws _Exception {
		if (src != null) {

			ByteBuffer b = ByteBuffer.wrap(src);
			b.order(ByteOrder.BIG_ENDIAN);

			// A bare Protocol reads only its own part, which is enough to get the uri without
			// knowing the concrete type.
			Protocol up = new Protocol();
			up.readBytes(b);

			((Buffer) b).position(0);

			// After the rewind above, the chosen subclass reads from byte 0, base part included.
			// flag stays true unless the uri has no case.
			boolean flag = true;

			// Maps each uri to a class; for example 30 gives BlockReq, matching the uri its
			// constructor sets. A new packet type needs a case here, or it decodes as a bare
			// Protocol.
			switch (up.getUri()) {
			case 2: {
				up = new HomePageAck();
			}
				break;
			case 16: {
				up = new GetEncryptKeyAck();
			}
				break;
			case 18: {
				up = new PlayVideoNotify();
			}
				break;
			case 20: {
				up = new TopicPageAck();
			}
				break;
			case 26: {
				up = new IntStrStrMessage();
			}
				break;
			case 27: {
				up = new LoginAckAck();
			}
				break;
			case 29: {
				up = new MixedListPacket();
			}
				break;
			case 3: {
				up = new UidReq();
			}
				break;
			case 0: {
				up = new PageListPacket();
			}
				break;
			case 14: {
				up = new MobileSMSAuthReq();
			}
				break;
			case 15: {
				up = new PreLoginReq();
			}
				break;
			case 19: {
				up = new UpdateUserPortraitReq();
			}
				break;
			case 21: {
				up = new ZenlabexIdfaNotify();
			}
				break;
			case 31: {
				up = new IntWithRecordMessage();
			}
				break;
			case 11: {
				up = new UnPublishReq();
			}
				break;
			case 40: {
				up = new MediaSettings();
			}
				break;
			case 42: {
				up = new IntPairMessage();
			}
				break;
			case 43: {
				up = new ItemTagReq2();
			}
				break;
			case 44: {
				up = new MultiListReq();
			}
				break;
			case 48: {
				up = new GetFeedReq();
			}
				break;
			case 49: {
				up = new GetVideoInfoReq();
			}
				break;
			case 50: {
				up = new HeartbeatReq();
			}
				break;
			case 53: {
				up = new GetListAllReq();
			}
				break;
			case 54: {
				up = new ItemTagBatchReq();
			}
				break;
			case 10: {
				up = new BannerVideoAck();
			}
				break;
			case 58: {
				up = new GetMultiVideoInfoReq();
			}
				break;
			case 1: {
				up = new FollowReq();
			}
				break;
			case 63: {
				up = new Uri63Message();
			}
				break;
			case 65: {
				up = new IntWithPayloadMessage();
			}
				break;
			case 67: {
				up = new GetRecommendVideoReq();
			}
				break;
			case 69: {
				up = new HeartbeatAck();
			}
				break;
			case 70: {
				up = new GetCategoryTopicReq();
			}
				break;
			case 4: {
				up = new IntStringMessageTwo();
			}
				break;
			case 73: {
				up = new ItemTagReq();
			}
				break;
			case 5: {
				up = new GetVideoByIdReq();
			}
				break;
			case 77: {
				up = new GetBannerTopicVideoReq();
			}
				break;
			case 78: {
				up = new GetVideoGroupReq();
			}
				break;
			case 80: {
				up = new OptionalIntMessageB();
			}
				break;
			case 81: {
				up = new GetTagVideoReq();
			}
				break;
			case 83: {
				up = new ReportVideoReq();
			}
				break;
			case 85: {
				up = new LoginAck();
			}
				break;
			case 86: {
				up = new UpdateUserInfoReq();
			}
				break;
			case 88: {
				up = new OptionalObjectAndIntListMsg();
			}
				break;
			case 89: {
				up = new GetTagListReq();
			}
				break;
			case 6: {
				up = new VideoListAck();
			}
				break;
			case 9: {
				up = new AdminControlReq();
			}
				break;
			case 33: {
				up = new GetHotTopicReq();
			}
				break;
			case 75: {
				up = new GetRecommendFollowUserReq();
			}
				break;
			case 24: {
				up = new GetUserPraiseVideoReq();
			}
				break;
			case 87: {
				up = new SwitchReq();
			}
				break;
			case 32: {
				up = new ValueReq();
			}
				break;
			case 7: {
				up = new GetFollowVideoReq();
			}
				break;
			case 17: {
				up = new GetUserPublishVideoReq();
			}
				break;
			case 34: {
				up = new GroupItemsRequest();
			}
				break;
			case 35: {
				up = new TopicEntryList();
			}
				break;
			case 38: {
				up = new GetUserInfoReq();
			}
				break;
			case 12: {
				up = new GetMultiUserInfoReq();
			}
				break;
			case 45: {
				up = new GetTopicTipsReq();
			}
				break;
			case 46: {
				up = new ItemListReq();
			}
				break;
			case 47: {
				up = new GetHotPageBannerReq();
			}
				break;
			case 41: {
				up = new MsgChatReq();
			}
				break;
			case 51: {
				up = new SpeechRecognizeReq();
			}
				break;
			case 52: {
				up = new ZenlabexGetShortURLReq();
			}
				break;
			case 55: {
				up = new ValueRequest();
			}
				break;
			case 37: {
				up = new IntStringMessageOne();
			}
				break;
			case 56: {
				up = new ItemBatchReq();
			}
				break;
			case 79: {
				up = new Uri79Message();
			}
				break;
			case 84: {
				up = new LongListReq();
			}
				break;
			case 90: {
				up = new GetTopicVideoReq();
			}
				break;
			case 91: {
				up = new GetHotVideoReq();
			}
				break;
			case 97: {
				up = new IntPairRequest();
			}
				break;
			case 100: {
				up = new ZenlabexGetQiniuUploadTokenAck();
			}
				break;
			case 94: {
				up = new OptionalIntMessageA();
			}
				break;
			case 95: {
				up = new OptionalStringsMessage();
			}
				break;
			case 57: {
				up = new UserVideoInfo();
			}
				break;
			case 13: {
				up = new UserProfile();
			}
				break;
			case 22: {
				up = new BinaryData();
			}
				break;
			case 23: {
				up = new YoyoSwitchReq();
			}
				break;
			case 25: {
				up = new MultiFieldReq();
			}
				break;
			case 28: {
				up = new CheckMobileReq();
			}
				break;
			case 30: {
				up = new BlockReq();
			}
				break;
			case 36: {
				up = new GetCategoryVideoReq();
			}
				break;
			case 39: {
				up = new LoginReq();
			}
				break;
			case 59: {
				up = new Uri59Message();
			}
				break;
			case 60: {
				up = new CountRequest();
			}
				break;
			case 61: {
				up = new UserEntryList();
			}
				break;
			case 62: {
				up = new RangeRequest();
			}
				break;
			case 64: {
				up = new ShareVideoNotify();
			}
				break;
			case 66: {
				up = new KickUserReq();
			}
				break;
			case 68: {
				up = new ZenlabexGetQiniuUploadTokenReq();
			}
				break;
			case 71: {
				up = new GetNearByVideoReq();
			}
				break;
			case 72: {
				up = new GetCommentReq();
			}
				break;
			case 74: {
				up = new ZenlabexGetCountryReq();
			}
				break;
			case 76: {
				up = new PublishQiniuVideoReq();
			}
				break;
			case 82: {
				up = new LoginResult();
			}
				break;
			case 8: {
				up = new SystemNotify();
			}
				break;
			case 92: {
				up = new ZenlabexGetQiniuCensorSignReq();
			}
				break;
			case 96: {
				up = new GetEncryptKeyReq();
			}
				break;
			case 99: {
				up = new OptionalIntPayloadReq();
			}
				break;
			case 93: {
				up = new UpdateVideoInfoReq();
			}
				break;
			default: {
				// unknown uri: return the header-only packet already read
				flag = false;
			}
			}

			// Skipped for an unmapped uri, so the returned object is the plain Protocol and any
			// bytes after its part are ignored.
			if (flag) {
				up.readBytes(b);
			}

			return up;

		} else {
			return null;
		}
	}

}
