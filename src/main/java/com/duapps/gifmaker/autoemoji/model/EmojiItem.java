/*
 * A mutable holder for an emoji's id and three image variants. All fields are null or zero until
 * set. The id alone decides whether two items count as the same when usage is recorded.
 */
package com.duapps.gifmaker.autoemoji.model;

public class EmojiItem {
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EmojiImage getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(EmojiImage smallPic) {
        this.smallPic = smallPic;
    }

    public EmojiImage getSmallStillPic() {
        return smallStillPic;
    }

    public void setSmallStillPic(EmojiImage smallStillPic) {
        this.smallStillPic = smallStillPic;
    }

    public EmojiImage getBigPic() {
        return bigPic;
    }

    public void setBigPic(EmojiImage bigPic) {
        this.bigPic = bigPic;
    }

    /**
     * The picture at its original size, which is the big one.
     */
    public EmojiImage getOriginalPic() {
        return bigPic;
    }

    private int id;
    private EmojiImage smallStillPic;
    private EmojiImage smallPic;
    private EmojiImage bigPic;

}
