/*
 * Group request with an optional category and three growable lists: VideoInfoDetail entries in
 * videos, and UserInfoDetail entries in banners and tops. All are serialised after the Protocol
 * header. The category's presence sits in presenceFlags[4], while each list is present only when
 * its count is above zero. readBytes and writeBytes both handle category, videos, banners, tops in
 * that order, writing each list as a count followed by its messages, or as -1 when empty. The
 * three list setters repeat one growth rule, so a change to it must be made in each.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetVideoGroupReq extends Protocol {

	/**
	 * Keeps its last value after clearCategory; getCategory returns 0 whenever the flag is off.
	 */
	private int 			category = 0;

	// 轮播视频列表
	private VideoInfoDetail[] 	videos 			= new VideoInfoDetail[4];
	private int 			videoCount 		= 0;
	private int				videoCapacity	= 4;

	private UserInfoDetail[]		banners 		= new UserInfoDetail[4];
	private int						bannerCount		= 0;
	private int						bannerCapacity	= 4;

	private UserInfoDetail[]		tops 			= new UserInfoDetail[4];;
	private int						topCount		= 0;
	private int 					topCapacity		= 4;;

	public GetVideoGroupReq() {
		// Only slot 4 of the eight is used here; the lists need no flags because their counts
		// stand for presence.
		presenceFlags = new boolean[8];
		for (int i = 0; i < 8; i++) {
			presenceFlags[i] = false;
		}
		this.setUri(0x4E);
	}

	public boolean hasCategory() {
		return presenceFlags[4];
	}
	
	public int getCategory() {
		return presenceFlags[4] ? category : 0;
	}
	
	public GetVideoGroupReq setCategory(int value) {
		category = value;
		presenceFlags[4] = true;
		return this;
	}

	public GetVideoGroupReq clearCategory() {
		presenceFlags[4] = false;
		return this;
	}

	/**
	 * 获取轮播视频列表
	 */

	public boolean hasVideos() {
		return videoCount > 0;
	}
	
	public int getVideoCount() {
		return videoCount;
	}
	
	public VideoInfoDetail getVideo(int index) {
		// Indexes below zero, or at or past videoCount, return null instead of throwing.
		if (index < 0 || index >= videoCount) {
			return null;
		}
		return videos[index];
	}
	
	public GetVideoGroupReq setVideo(int index, VideoInfoDetail value) {
		if (index >= videoCapacity) {
			// With capacity 4, setVideo(9, v) allocates (9+1)*2 = 20 slots, copies the first
			// videoCount entries and sets videoCount to 10.
			int cap = (index + 1) * 2;
			VideoInfoDetail[] tmp = new VideoInfoDetail[cap];
			for (int i = 0; i < videoCount; i++) {
				tmp[i] = videos[i]; 
			}
			videos = tmp;
			videoCapacity = cap;
		}
		videos[index] = value;
		if (videoCount <= index) {
			videoCount = index + 1;
		}
		return this;
	}
	
	public GetVideoGroupReq clearVideos() {
		for (int i = 0; i < videoCount; i++) {
			videos[i] = null;
		}
		videoCount = 0;
		return this;
	}

	/**
	 * 获取banner列表
	 */

		public boolean hasBanners() {
			return bannerCount > 0;
		}
				
		public int getBannerCount() {
			return bannerCount;
		}
				
		public UserInfoDetail getBanner(int index) {
			if (index < 0 || index >= bannerCount) {
				return null;
			}
			return banners[index];
		}
				
		public GetVideoGroupReq setBanner(int index, UserInfoDetail value) {
			// Same growth as setVideo, applied to banners; any gap between the old count and the
			// index stays null.
			if (index >= bannerCapacity) {
				int cap = (index + 1) * 2;
				UserInfoDetail[] tmp = new UserInfoDetail[cap];
				for (int i = 0; i < bannerCount; i++) {
					tmp[i] = banners[i]; 
				}
				banners = tmp;
				bannerCapacity = cap;
			}
			banners[index] = value;
			if (bannerCount <= index) {
				bannerCount = index + 1;
			}
			return this;
		}
				
		public GetVideoGroupReq clearBanners() {
			for (int i = 0; i < bannerCount; i++) {
				banners[i] = null;
			}
			bannerCount = 0;
			return this;
		}

	/**
	 * 获取TOP列表
	 */

		public boolean hasTops() {
			return topCount > 0;
		}
		
		public int getTopCount() {
			return topCount;
		}
		
		public UserInfoDetail getTop(int index) {
			if (index < 0 || index >= topCount) {
				return null;
			}
			return tops[index];
		}
		
		public GetVideoGroupReq setTop(int index, UserInfoDetail value) {
			// tops grows the same way, and topCapacity always matches tops.length.
			if (index >= topCapacity) {
				int cap = (index + 1) * 2;
				UserInfoDetail[] tmp = new UserInfoDetail[cap];
				for (int i = 0; i < topCount; i++) {
					tmp[i] = tops[i]; 
				}
				tops = tmp;
				topCapacity = cap;
			}
			tops[index] = value;
			if (topCount <= index) {
				topCount = index + 1;
			}
			return this;
		}
		
		public GetVideoGroupReq clearTops() {
			for (int i = 0; i < topCount; i++) {
				tops[i] = null;
			}
			topCount = 0;
			return this;
		}
	
	
	@Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);
		long field;
		int sign;
		// read field values
		sign = readInt(bb);
		if (sign < 0) {
			clearCategory();
		} else {
			setCategory(readInt(bb));
		}
		
		// 读取轮播视频
		field = readInt(bb);
		if (field < 0) {
			clearVideos();
		} else {
			clearVideos();
			// field is a long, so i is widened for the comparison; a count of 0 leaves the list
			// empty, just as -1 does.
			for (int i = 0; i < field; i++) {
				setVideo(i, (VideoInfoDetail)readMessage(bb, new VideoInfoDetail()));
			}
		}
		
		field = readInt(bb);
		if (field < 0) {
			clearBanners();
		} else {
			clearBanners();
			for (int i = 0; i < field; i++) {
				setBanner(i, (UserInfoDetail)readMessage(bb, new UserInfoDetail()));
			}
		}

		field = readInt(bb);
		if (field < 0) {
			clearTops();
		} else {
			clearTops();
			for (int i = 0; i < field; i++) {
				setTop(i, (UserInfoDetail)readMessage(bb, new UserInfoDetail()));
			}
		}
	}

    
    @Override
    public void writeBytes(ByteBuffer bb) throws _Exception {
		super.writeBytes(bb);
		if (!hasCategory()) {
			bb.putInt(-1);
		} else {
			bb.putInt(1);
			writeInt(bb, getCategory());
		}
		
		if (!this.hasVideos()) {
			bb.putInt(-1);
		} else {
			int size = getVideoCount();
			// readBytes uses the count written here to know how many messages to decode, so it
			// must equal the number of writeMessage calls that follow.
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getVideo(i));
			}
		}
		
		if (!this.hasBanners()) {
			bb.putInt(-1);
		} else {
			int size = getBannerCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getBanner(i));
			}
		}

		if (!this.hasTops()) {
			bb.putInt(-1);
		} else {
			int size = getTopCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getTop(i));
			}
		}
	}

}
