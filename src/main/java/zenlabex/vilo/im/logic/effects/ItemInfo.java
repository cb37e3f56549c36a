/*
 * Mutable record of one item's ids, filter type, sequence numbers and download state, held in
 * public fields that callers read and write directly. toString prints every field on one labelled
 * line ending in a newline, so concatenated dumps show one item per line.
 */
package zenlabex.vilo.im.logic.effects;

public class ItemInfo {
	public int itemId = 0;
	public int originGroupId =0;
	public int groupId = 0;
	public int filterType = 0;
	public int seqItem;
	public long downloadSeq;
	public boolean downloaded = false;
	public float downloadProgress = 0.0f;
	public float filterValue;
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("item id is : " + itemId + ", item isDownLoad is : ").append(downloaded)
				.append(", item downloadProgress is : ").append(downloadProgress).append(", filterValue : ")
				.append(filterValue).append(", filter_filter_type : ").append(filterType)
				.append(", downLoadSeq is : ").append(downloadSeq).append(", group_id is : ").append(groupId)
				.append(", origin_group_id is : ").append(originGroupId).append(", item seq_item is : ")
				.append(seqItem).append("\n");
		return stringBuilder.toString();
	}

}
