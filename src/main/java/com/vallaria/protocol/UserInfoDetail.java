/*
 * Holds a detailed user profile and reads or writes it after the superclass part in one fixed
 * order. The profile has a required uid, optional strings and ints, a growable list of PortraitUrl
 * tags and a nested UserSettings. Scalar and nested fields share the presenceFlags array, one slot
 * per field in declaration order, and their getters return 0 or null when a slot is off; the tag
 * list tracks presence by its count instead. On the wire each optional field is -1 when absent or
 * 1 followed by its value, and tags are a count followed by nested messages. uid must be present
 * when reading and when writing.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

// 用户详细信息
public class UserInfoDetail extends Message2 {
    private int uid = 0;
    // 用户昵称
    private String nickname = null;
    // 用户头像
    private String avatar = null;
    // 个性签名
    private String signature = null;
    // 性别
    private int gender = 0;
    // 年龄
    private int age = 0;
    // 地区
    private String region = null;
    // 标签
    private PortraitUrl[] tags = new PortraitUrl[4];
    /**
     * Logical number of tags. hasTags, getTag and writeBytes go by this count, not by
     * presenceFlags.
     */
    private int tagCount = 0;
    /**
     * Always equals tags.length, and setTag grows the array when an index reaches it.
     */
    private int tagCapacity = 4;
    // 家乡
    private String hometown = null;
    // 设置项
    private UserSettings settings = null;
    // 学历
    private String school = null;
    // 公司
    private String company = null;
    // 职业
    private String occupation = null;
    // 身高
    private int height = 0;
    // 体重
    private int weight = 0;
    // 积分
    private int score = 0;
    // 等级
    private int level = 0;
    // 粉丝数
    private int fans = 0;
    // 关注数
    private int follows = 0;
    // 金币数
    private int coins = 0;

    public UserInfoDetail() {
        int i;

        // Slot numbers follow declaration order, from uid at 0 to coins at 19. Tags fall at 7 but
        // go by tagCount instead.
        presenceFlags = new boolean[20];
        for (i = 0; i < 20; i++)
            presenceFlags[i] = false;
    }

    // uid
    public boolean hasUid() {
        return presenceFlags[0];
    }

    /**
     * Returns 0 when uid is unset; writeBytes checks hasUid rather than this value.
     */
    public int getUid() {
        return presenceFlags[0] ? uid : 0;
    }

    /**
     * uid has no clear method, so once set it remains present.
     */
    public UserInfoDetail setUid(int value) {
        uid = value;
        presenceFlags[0] = true;
        return this;
    }

    // nickname
    public boolean hasNickname() {
        return presenceFlags[1];
    }

    // the returned object may be null if the property is not set.
    public String getNickname() {
        return presenceFlags[1] ? nickname : null;
    }

    public UserInfoDetail setNickname(String value) {
        nickname = value;
        presenceFlags[1] = true;
        return this;
    }

    /**
     * Clearing only drops the presence flag. The old value stays in the field, but getNickname
     * returns null until setNickname is called again; every clear method below works the same way.
     */
    public UserInfoDetail clearNickname() {
        presenceFlags[1] = false;
        return this;
    }

    // avatar
    public boolean hasAvatar() {
        return presenceFlags[2];
    }

    // the returned object may be null if the property is not set.
    public String getAvatar() {
        return presenceFlags[2] ? avatar : null;
    }

    public UserInfoDetail setAvatar(String value) {
        avatar = value;
        presenceFlags[2] = true;
        return this;
    }

    public UserInfoDetail clearAvatar() {
        presenceFlags[2] = false;
        return this;
    }

    // signature
    public boolean hasSignature() {
        return presenceFlags[3];
    }

    // the returned object may be null if the property is not set.
    public String getSignature() {
        return presenceFlags[3] ? signature : null;
    }

    public UserInfoDetail setSignature(String value) {
        signature = value;
        presenceFlags[3] = true;
        return this;
    }

    public UserInfoDetail clearSignature() {
        presenceFlags[3] = false;
        return this;
    }

    // gender
    public boolean hasGender() {
        return presenceFlags[4];
    }

    public int getGender() {
        // An unset gender reads as 0, the same as a stored 0, and hasGender tells the two apart;
        // each int getter here behaves this way.
        return presenceFlags[4] ? gender : 0;
    }

    public UserInfoDetail setGender(int value) {
        gender = value;
        presenceFlags[4] = true;
        return this;
    }

    public UserInfoDetail clearGender() {
        presenceFlags[4] = false;
        return this;
    }

    // age
    public boolean hasAge() {
        return presenceFlags[5];
    }

    public int getAge() {
        return presenceFlags[5] ? age : 0;
    }

    public UserInfoDetail setAge(int value) {
        age = value;
        presenceFlags[5] = true;
        return this;
    }

    public UserInfoDetail clearAge() {
        presenceFlags[5] = false;
        return this;
    }

    // region
    public boolean hasRegion() {
        return presenceFlags[6];
    }

    // the returned object may be null if the property is not set.
    public String getRegion() {
        return presenceFlags[6] ? region : null;
    }

    public UserInfoDetail setRegion(String value) {
        region = value;
        presenceFlags[6] = true;
        return this;
    }

    public UserInfoDetail clearRegion() {
        presenceFlags[6] = false;
        return this;
    }

    // tags
    public boolean hasTags() {
        return tagCount > 0;
    }

    // size of the array without checking if the property is set or not.
    public int getTagCount() {
        return tagCount;
    }

    // the returned object may be null if the property is not set.
    public PortraitUrl getTag(int index) {
        // Out-of-range indexes return null, and so does an in-range slot left empty by a sparse
        // setTag.
        return (index >= 0 && index < tagCount) ? tags[index] : null;
    }

    /**
     * With capacity 4, setTag(6, t) allocates (6 + 1) * 2 = 14 slots and copies the first tagCount
     * references. Indexes skipped on the way stay null but count toward tagCount. A negative index
     * passes the growth test and fails on the store with ArrayIndexOutOfBoundsException.
     */
    public UserInfoDetail setTag(int index, PortraitUrl value) {
        if (index >= tagCapacity) {
            int size;
            int i;
            PortraitUrl[] dest;

            size = (index + 1) * 2;
            dest = new PortraitUrl[size];
            for (i = 0; i < tagCount; i++)
                dest[i] = tags[i];

            tags = dest;
            tagCapacity = size;
        }
        tags[index] = value;

        if (tagCount <= index)
            tagCount = index + 1;
        return this;
    }

    /**
     * Nulls the used slots and resets the count while keeping the grown array for reuse.
     */
    public UserInfoDetail clearTags() {
        int i;

        for (i = 0; i < tagCount; i++)
            tags[i] = null;
        tagCount = 0;
        return this;
    }

    // hometown
    public boolean hasHometown() {
        return presenceFlags[8];
    }

    // the returned object may be null if the property is not set.
    public String getHometown() {
        return presenceFlags[8] ? hometown : null;
    }

    public UserInfoDetail setHometown(String value) {
        hometown = value;
        presenceFlags[8] = true;
        return this;
    }

    public UserInfoDetail clearHometown() {
        presenceFlags[8] = false;
        return this;
    }

    // settings
    public boolean hasSettings() {
        return presenceFlags[9];
    }

    // the returned object may be null if the property is not set.
    public UserSettings getSettings() {
        // Returns the stored UserSettings reference itself, so changes made through it show up in
        // this object and in its next writeBytes.
        return presenceFlags[9] ? settings : null;
    }

    /**
     * Stores the reference given, null included, and marks slot 9 present.
     */
    public UserInfoDetail setSettings(UserSettings value) {
        settings = value;
        presenceFlags[9] = true;
        return this;
    }

    public UserInfoDetail clearSettings() {
        presenceFlags[9] = false;
        return this;
    }

    // school
    public boolean hasSchool() {
        return presenceFlags[10];
    }

    // the returned object may be null if the property is not set.
    public String getSchool() {
        return presenceFlags[10] ? school : null;
    }

    public UserInfoDetail setSchool(String value) {
        school = value;
        presenceFlags[10] = true;
        return this;
    }

    public UserInfoDetail clearSchool() {
        presenceFlags[10] = false;
        return this;
    }

    // company
    public boolean hasCompany() {
        return presenceFlags[11];
    }

    // the returned object may be null if the property is not set.
    public String getCompany() {
        return presenceFlags[11] ? company : null;
    }

    public UserInfoDetail setCompany(String value) {
        company = value;
        presenceFlags[11] = true;
        return this;
    }

    public UserInfoDetail clearCompany() {
        presenceFlags[11] = false;
        return this;
    }

    // occupation
    public boolean hasOccupation() {
        return presenceFlags[12];
    }

    // the returned object may be null if the property is not set.
    public String getOccupation() {
        return presenceFlags[12] ? occupation : null;
    }

    public UserInfoDetail setOccupation(String value) {
        occupation = value;
        presenceFlags[12] = true;
        return this;
    }

    public UserInfoDetail clearOccupation() {
        presenceFlags[12] = false;
        return this;
    }

    // height
    public boolean hasHeight() {
        return presenceFlags[13];
    }

    public int getHeight() {
        return presenceFlags[13] ? height : 0;
    }

    public UserInfoDetail setHeight(int value) {
        height = value;
        presenceFlags[13] = true;
        return this;
    }

    public UserInfoDetail clearHeight() {
        presenceFlags[13] = false;
        return this;
    }

    // weight
    public boolean hasWeight() {
        return presenceFlags[14];
    }

    public int getWeight() {
        return presenceFlags[14] ? weight : 0;
    }

    public UserInfoDetail setWeight(int value) {
        weight = value;
        presenceFlags[14] = true;
        return this;
    }

    public UserInfoDetail clearWeight() {
        presenceFlags[14] = false;
        return this;
    }

    // score
    public boolean hasScore() {
        return presenceFlags[15];
    }

    public int getScore() {
        return presenceFlags[15] ? score : 0;
    }

    public UserInfoDetail setScore(int value) {
        score = value;
        presenceFlags[15] = true;
        return this;
    }

    public UserInfoDetail clearScore() {
        presenceFlags[15] = false;
        return this;
    }

    // level
    public boolean hasLevel() {
        return presenceFlags[16];
    }

    public int getLevel() {
        return presenceFlags[16] ? level : 0;
    }

    public UserInfoDetail setLevel(int value) {
        level = value;
        presenceFlags[16] = true;
        return this;
    }

    public UserInfoDetail clearLevel() {
        presenceFlags[16] = false;
        return this;
    }

    // fans
    public boolean hasFans() {
        return presenceFlags[17];
    }

    public int getFans() {
        return presenceFlags[17] ? fans : 0;
    }

    public UserInfoDetail setFans(int value) {
        fans = value;
        presenceFlags[17] = true;
        return this;
    }

    public UserInfoDetail clearFans() {
        presenceFlags[17] = false;
        return this;
    }

    // follows
    public boolean hasFollows() {
        return presenceFlags[18];
    }

    public int getFollows() {
        return presenceFlags[18] ? follows : 0;
    }

    public UserInfoDetail setFollows(int value) {
        follows = value;
        presenceFlags[18] = true;
        return this;
    }

    public UserInfoDetail clearFollows() {
        presenceFlags[18] = false;
        return this;
    }

    // coins
    public boolean hasCoins() {
        return presenceFlags[19];
    }

    public int getCoins() {
        return presenceFlags[19] ? coins : 0;
    }

    public UserInfoDetail setCoins(int value) {
        coins = value;
        presenceFlags[19] = true;
        return this;
    }

    public UserInfoDetail clearCoins() {
        presenceFlags[19] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bf) throws _Exception {
        // Superclass bytes are consumed first so that the field order below lines up with
        // writeBytes.
        super.readBytes(bf);
        int length;

        // uid
        length = readInt(bf);
        // Any non-negative marker means present, and the value after it is read with readInt. A
        // negative marker for the required uid goes to throwMissingField, and no uid is stored.
        if (length < 0) {
            throwMissingField("UserInfoDetail.readBytes()", "uid");
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setUid(tmpInt4);
        }

        // nickname
        length = readInt(bf);
        // A negative marker clears the field so that a reused object does not keep a value from a
        // previous read. Every optional field below follows this pattern.
        if (length < 0) {
            clearNickname();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setNickname(tmpStr1);
        }

        // avatar
        length = readInt(bf);
        if (length < 0) {
            clearAvatar();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setAvatar(tmpStr1);
        }

        // signature
        length = readInt(bf);
        if (length < 0) {
            clearSignature();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setSignature(tmpStr1);
        }

        // gender
        length = readInt(bf);
        // Each marker is read with readInt; the value after it uses readInt for int fields and
        // readString for string fields.
        if (length < 0) {
            clearGender();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setGender(tmpInt4);
        }

        // age
        length = readInt(bf);
        if (length < 0) {
            clearAge();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setAge(tmpInt4);
        }

        // region
        length = readInt(bf);
        if (length < 0) {
            clearRegion();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setRegion(tmpStr1);
        }

        // tags
        length = readInt(bf);
        // For tags the marker is the element count; negative clears, zero leaves an empty
        // list.
        if (length < 0) {
            clearTags();
        } else {
            int arrayLength;
            int ii;

            ii = 0;
            // arrayLength copies the count so the loop can count it down, so a count of 2 reads
            // two PortraitUrl messages into indexes 0 and 1.
            arrayLength = length;
            // Earlier tags are cleared first, then tags fill from index 0, so a reused object
            // keeps only the new ones.
            clearTags();
            while (arrayLength-- > 0) {
                PortraitUrl tmptag;

                // Each tag gets a new PortraitUrl filled by readMessage, so no instance is shared
                // between indexes.
                tmptag = (PortraitUrl) readMessage(bf, new PortraitUrl());
                setTag(ii, tmptag);

                ++ii;
            }
        }

        // hometown
        length = readInt(bf);
        if (length < 0) {
            clearHometown();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setHometown(tmpStr1);
        }

        // settings
        length = readInt(bf);
        // A negative marker turns the flag off but leaves the previous UserSettings reference in
        // the field, and getSettings hides it by returning null.
        if (length < 0) {
            clearSettings();
        } else {
            UserSettings tmpsettings;

            // Settings are read as a nested message into a fresh UserSettings rather than into the
            // one already held.
            tmpsettings = (UserSettings) readMessage(bf, new UserSettings());
            setSettings(tmpsettings);
        }

        // school
        length = readInt(bf);
        if (length < 0) {
            clearSchool();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setSchool(tmpStr1);
        }

        // company
        length = readInt(bf);
        if (length < 0) {
            clearCompany();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setCompany(tmpStr1);
        }

        // occupation
        length = readInt(bf);
        if (length < 0) {
            clearOccupation();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setOccupation(tmpStr1);
        }

        // height
        length = readInt(bf);
        if (length < 0) {
            clearHeight();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setHeight(tmpInt4);
        }

        // weight
        length = readInt(bf);
        if (length < 0) {
            clearWeight();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setWeight(tmpInt4);
        }

        // score
        length = readInt(bf);
        if (length < 0) {
            clearScore();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setScore(tmpInt4);
        }

        // level
        length = readInt(bf);
        if (length < 0) {
            clearLevel();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setLevel(tmpInt4);
        }

        // fans
        length = readInt(bf);
        if (length < 0) {
            clearFans();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setFans(tmpInt4);
        }

        // follows
        length = readInt(bf);
        if (length < 0) {
            clearFollows();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setFollows(tmpInt4);
        }

        // coins
        length = readInt(bf);
        if (length < 0) {
            clearCoins();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setCoins(tmpInt4);
        }
    }

    @Override
    public void writeBytes(ByteBuffer bf) throws _Exception {
        // Superclass output comes first, then the fields in the same order readBytes expects.
        // Changing the order here requires the same change there.
        super.writeBytes(bf);

        // uid
        if (!hasUid()) {
            // Writing without a uid is reported through throwMissingField, and no marker is
            // written for it.
            throwMissingField("UserInfoDetail.writeBytes()", "uid");
        } else {
            int tmpInt4;

            // The marker 1 only tells the reader that the field is present, and readers test just
            // its sign.
            bf.putInt(1);
            tmpInt4 = getUid();
            writeInt(bf, tmpInt4);
        }

        // nickname
        if (!hasNickname()) {
            // An unset optional field emits -1 with no value after it, and readBytes turns that
            // into a clear.
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getNickname();
            writeString(bf, tmpStr1);
        }

        // avatar
        if (!hasAvatar()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getAvatar();
            writeString(bf, tmpStr1);
        }

        // signature
        if (!hasSignature()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getSignature();
            writeString(bf, tmpStr1);
        }

        // gender
        if (!hasGender()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getGender();
            writeInt(bf, tmpInt4);
        }

        // age
        if (!hasAge()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getAge();
            writeInt(bf, tmpInt4);
        }

        // region
        if (!hasRegion()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getRegion();
            writeString(bf, tmpStr1);
        }

        // tags
        if (!hasTags()) {
            // An empty tag list is sent as -1 rather than 0, since hasTags is false when tagCount
            // is 0.
            bf.putInt(-1);
        } else {
            int arrayLength;

            arrayLength = getTagCount();
            // Unlike the scalar fields, this marker is the tag count, and readBytes uses it as the
            // number of nested messages to read.
            bf.putInt(arrayLength);
            while (arrayLength-- > 0) {
                PortraitUrl tmptag;
                int ii;

                // With tagCount 3 the decremented arrayLength is 2, 1, 0, giving ii = 0, 1, 2, so
                // tags go out in index order. A null slot left by a sparse setTag is passed to
                // writeMessage as is.
                ii = tagCount - arrayLength - 1;
                tmptag = getTag(ii);
                writeMessage(bf, tmptag);
            }
        }

        // hometown
        if (!hasHometown()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getHometown();
            writeString(bf, tmpStr1);
        }

        // settings
        if (!hasSettings()) {
            // Absent settings emit -1 and no nested message.
            bf.putInt(-1);
        } else {
            UserSettings tmpsettings;

            bf.putInt(1);
            tmpsettings = getSettings();
            writeMessage(bf, tmpsettings);
        }

        // school
        if (!hasSchool()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getSchool();
            writeString(bf, tmpStr1);
        }

        // company
        if (!hasCompany()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getCompany();
            writeString(bf, tmpStr1);
        }

        // occupation
        if (!hasOccupation()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getOccupation();
            writeString(bf, tmpStr1);
        }

        // height
        if (!hasHeight()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getHeight();
            writeInt(bf, tmpInt4);
        }

        // weight
        if (!hasWeight()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getWeight();
            writeInt(bf, tmpInt4);
        }

        // score
        if (!hasScore()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getScore();
            writeInt(bf, tmpInt4);
        }

        // level
        if (!hasLevel()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getLevel();
            writeInt(bf, tmpInt4);
        }

        // fans
        if (!hasFans()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getFans();
            writeInt(bf, tmpInt4);
        }

        // follows
        if (!hasFollows()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getFollows();
            writeInt(bf, tmpInt4);
        }

        // coins
        if (!hasCoins()) {
            // coins is the last field, and readBytes stops after reading it, so any new field must
            // be added at the same position in both methods.
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getCoins();
            writeInt(bf, tmpInt4);
        }
    }
}
