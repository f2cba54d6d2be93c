/*
 * Describes one set of video edits as optional sections: speed, trim, middle removal, music,
 * subtitles, background, rotation, crop and watermark. A null section means that edit is not
 * applied. Each section class has a copyFrom, and the outer copyFrom mirrors another instance into
 * this one, creating, reusing or nulling sections to match; EditInfoHolder relies on this to hand
 * out and store detached copies. Lists and the crop rectangle are copied into new objects, while
 * strings, fonts and bitmaps are shared by reference. Float fields are compared through
 * approxEquals.
 */
package com.duapps.screen.recorder.main.videos.edit.model;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;

import java.util.ArrayList;
import java.util.List;

public class VideoEditInfo {

    /**
     * Playback speed multiplier; export divides the source duration by it, so 2 halves the
     * playback time.
     */
    public static class SpeedInfo {

        public float speed;

        public void copyFrom(SpeedInfo other) {
            this.speed = other.speed;
        }

        @Override
        public String toString() {
            return ">>SpeedInfo: \n (" + speed + ")";
        }
    }

    /**
     * Trim bounds. The editor refuses to save when trimEnd - trimStart exceeds 60_000, and export
     * floors both bounds to hundreds.
     */
    public static class TrimInfo {
        public long trimStart;
        public long trimEnd;

        public void copyFrom(TrimInfo other) {
            this.trimStart = other.trimStart;
            this.trimEnd = other.trimEnd;
        }

        @Override
        public String toString() {
            return ">>TrimInfo: \n (" + trimStart + "-" + trimEnd + ")";
        }
    }

    public static class RemoveMidInfo {
        public long removeStart;
        public long removeEnd;

        public void copyFrom(RemoveMidInfo other) {
            this.removeStart = other.removeStart;
            this.removeEnd = other.removeEnd;
        }

        @Override
        public String toString() {
            return ">>RemoveMidInfo: \n" + removeStart + "/" + removeEnd;
        }
    }

    public static class MusicItem {
        public long musicId;
        public String musicPath;
        public String musicName;
        public long musicStartTime;
        public long musicEndTime;
        public long positionLeft;
        public long positionRight;
        public float musicVolume;  //音乐的音量
        public boolean looper;

        /**
         * Copies every field by value; the strings are shared, which is harmless since they are
         * immutable.
         */
        public void copyFrom(MusicItem other) {
            this.musicId = other.musicId;
            this.musicPath = other.musicPath;
            this.musicName = other.musicName;
            this.musicStartTime = other.musicStartTime;
            this.musicEndTime = other.musicEndTime;
            this.positionLeft = other.positionLeft;
            this.positionRight = other.positionRight;
            this.musicVolume = other.musicVolume;
            this.looper = other.looper;
        }

        /**
         * Compares path, name, both time pairs, volume within approxEquals tolerance, and looper.
         * musicId is not compared, so items that differ only in id are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof MusicItem)) {
                return false;
            }
            MusicItem other = (MusicItem) o;
            //noinspection SimplifiableIfStatement
            if (!TextUtils.equals(musicPath, other.musicPath)) {
                return false;
            } else if (!TextUtils.equals(musicName, other.musicName)) {
                return false;
            } else if (musicStartTime != other.musicStartTime) {
                return false;
            } else if (musicEndTime != other.musicEndTime) {
                return false;
            } else if (positionLeft != other.positionLeft) {
                return false;
            } else if (positionRight != other.positionRight) {
                return false;
            } else if (!approxEquals(musicVolume, other.musicVolume)) {
                return false;
            } else {
                return looper == other.looper;
            }
        }

        /**
         * Each field goes on its own line, and the output ends with a newline so items can be
         * appended back to back in MusicInfo.toString.
         */
        @Override
        public String toString() {
            return "id:" + musicId
                    + "\nmusicPath:" + musicPath
                    + "\nmusicName:" + musicName
                    + "\nmusicStartTime:" + musicStartTime
                    + "\nmusicEndTime:" + musicEndTime
                    + "\npositionLeft:" + positionLeft
                    + "\npositionRight:" + positionRight
                    + "\nmusicVolume:" + musicVolume
                    + "\nlooper:" + looper + "\n";
        }
    }

    public static class MusicInfo {
        /**
         * A new MusicInfo starts at volume 1 until copyFrom overwrites it.
         */
        public float audioVolume = 1f; //视频音频的音量
        public List<MusicItem> musicItems; //多音乐时

        /**
         * Deep-copies the list: each item becomes a fresh MusicItem, so editing the copy never
         * changes the source. A null source list makes this list null, and audioVolume is always
         * copied.
         */
        public void copyFrom(MusicInfo other) {
            if (other.musicItems == null) {
                musicItems = null;
            } else {
                List<MusicItem> newMusicItems = new ArrayList<>();
                for (MusicItem item : other.musicItems) {
                    MusicItem newItem = new MusicItem();
                    newItem.copyFrom(item);
                    newMusicItems.add(newItem);
                }
                musicItems = newMusicItems;
            }
            audioVolume = other.audioVolume;
        }

        @Override
        public String toString() {
            String result = ">>MusicInfo \naudioVolume:" + audioVolume + "\n";
            if (musicItems != null) {
                for (MusicItem item : musicItems) {
                    result += item.toString();
                }
            }
            return result;
        }
    }

    /**
     * One caption. startExport reads the centre as relative coordinates and negates rotate, and
     * both times are floored to hundreds there.
     */
    public static class SubtitleItem {
        public long itemId;
        public float centerX;
        public float centerY;
        public float rotate;
        public String text;
        public int textColor;
        public float textSize;
        public long startTime;
        public long endTime;
        public FontSelection font;

        /**
         * Copies every field; font shares the same FontSelection reference rather than duplicating
         * it.
         */
        public void copyFrom(SubtitleItem other) {
            this.itemId = other.itemId;
            this.centerX = other.centerX;
            this.centerY = other.centerY;
            this.rotate = other.rotate;
            this.text = other.text;
            this.textColor = other.textColor;
            this.textSize = other.textSize;
            this.font = other.font;
            this.startTime = other.startTime;
            this.endTime = other.endTime;

        }

        /**
         * itemId is ignored. The floats go through approxEquals, and font goes through fontEquals,
         * so two null fonts match.
         */
        @Override
        public boolean equals(Object o) {
            //noinspection SimplifiableIfStatement
            if (o == null || !(o instanceof SubtitleItem)) {
                return false;
            }
            SubtitleItem other = (SubtitleItem) o;
            //noinspection SimplifiableIfStatement
            if (!approxEquals(this.centerX, other.centerX)) {
                return false;
            } else if (!approxEquals(this.centerY, other.centerY)) {
                return false;
            } else if (!approxEquals(this.rotate, other.rotate)) {
                return false;
            } else if (!TextUtils.equals(this.text, other.text)) {
                return false;
            } else if (this.textColor != other.textColor) {
                return false;
            } else if (!approxEquals(this.textSize, other.textSize)) {
                return false;
            } else if (this.startTime != other.startTime) {
                return false;
            } else if (this.endTime != other.endTime) {
                return false;
            } else {
                return fontEquals(this.font, other.font);
            }
        }

        @Override
        public String toString() {
            return "id:" + itemId
                    +"\ncenterX:" + centerX
                    + "\n" + "centerY:" + centerY
                    + "\nrotate:" + rotate
                    + "\ntext:" + text
                    + "\ntextColor:" + textColor
                    + "\ntextSize:" + textSize
                    + "\nstartTime:" + startTime
                    + "\nendTime:" + endTime + "\n";
        }
    }

    public static class SubtitleInfo {
        public List<SubtitleItem> subtitleItems; //多个字幕

        /**
         * Same deep-copy rules as MusicInfo.copyFrom: new item objects, and null stays null.
         */
        public void copyFrom(SubtitleInfo other) {
            if (other.subtitleItems == null) {
                subtitleItems = null;
            } else {
                List<SubtitleItem> newSubtitleItems = new ArrayList<>();
                for (SubtitleItem item : other.subtitleItems) {
                    SubtitleItem newItem = new SubtitleItem();
                    newItem.copyFrom(item);
                    newSubtitleItems.add(newItem);
                }
                subtitleItems = newSubtitleItems;
            }
        }

        @Override
        public String toString() {
            // Each item's text already ends in a newline, so the extra one leaves a blank line
            // between items.
            String result = ">>SubtitleInfo: \n";
            if (subtitleItems != null) {
                for (SubtitleItem item : subtitleItems) {
                    result += item.toString() + "\n";
                }
            }
            return result;
        }
    }

    /**
     * Background settings; copying shares bgBitmap, so recycling it affects every copy that holds
     * it.
     */
    public static class BgImageInfo {
        public int bgType;
        public int bgResId;
        public String bgPath;
        public Bitmap bgBitmap;

        public void copyFrom(BgImageInfo other) {
            this.bgType = other.bgType;
            this.bgResId = other.bgResId;
            this.bgPath = other.bgPath;
            this.bgBitmap = other.bgBitmap;
        }

        @Override
        public String toString() {
            return ">>BgImageInfo \n"
                    + "type:" + bgType
                    + "<resId:" + bgResId + " path:" + bgPath
                    + "> bitmap:" + bgBitmap ;
        }
    }

    public static class RotationInfo {
        public int rotation;

        public void copyFrom(RotationInfo other) {
            this.rotation = other.rotation;
        }

        @Override
        public String toString() {
            return ">>RotationInfo: \n rotation:" + rotation + "\n";
        }
    }

    public static class CropInfo {
        public RectF cropRect;

        /**
         * Keeps its own RectF. It allocates one from the source when none exists, otherwise
         * overwrites the values with set, so two CropInfo instances never share a rectangle. A
         * null source rect clears this one.
         */
        public void copyFrom(CropInfo other) {
            if (other.cropRect == null) {
                this.cropRect = null;
            } else {
                if (this.cropRect == null) {
                    this.cropRect = new RectF(other.cropRect);
                } else {
                    this.cropRect.set(other.cropRect);
                }
            }
        }

        @Override
        public String toString() {
            return ">>CropInfocrop \n" + this.cropRect;
        }
    }

    /**
     * Plain string copied by reference and left out of toString.
     */
    public String title;

    public SpeedInfo speedInfo;
    public TrimInfo trimInfo;
    public RemoveMidInfo removeMidInfo;
    public MusicInfo musicInfo;
    public SubtitleInfo subtitleInfo;
    public BgImageInfo bgImageInfo;
    public RotationInfo rotationInfo;
    public CropInfo cropInfo;
    public WaterMarkInfo waterMarkInfo;

    /**
     * Package-private, so only this package, such as EditInfoHolder, can call it. A null other
     * leaves this object unchanged. For each section, a null source sets this section to null;
     * otherwise the existing section is reused, or created if missing, and the source's values are
     * copied into it.
     */
    void copyFrom(VideoEditInfo other) {
        if (other != null) {
            this.title = other.title;
            if (other.speedInfo != null) {
                if (this.speedInfo == null) {
                    this.speedInfo = new SpeedInfo();
                }
                this.speedInfo.copyFrom(other.speedInfo);
            } else {
                this.speedInfo = null;
            }
            if (other.trimInfo != null) {
                if (this.trimInfo == null) {
                    this.trimInfo = new TrimInfo();
                }
                this.trimInfo.copyFrom(other.trimInfo);
            } else {
                this.trimInfo = null;
            }
            if (other.removeMidInfo != null) {
                if (this.removeMidInfo == null) {
                    this.removeMidInfo = new RemoveMidInfo();
                }
                this.removeMidInfo.copyFrom(other.removeMidInfo);
            } else {
                this.removeMidInfo = null;
            }
            if(other.musicInfo != null) {
                if (this.musicInfo == null) {
                    this.musicInfo = new MusicInfo();
                }
                this.musicInfo.copyFrom(other.musicInfo);
            } else {
                this.musicInfo = null;
            }
            if (other.subtitleInfo != null) {
                if (this.subtitleInfo == null) {
                    this.subtitleInfo = new SubtitleInfo();
                }
                this.subtitleInfo.copyFrom(other.subtitleInfo);
            } else {
                this.subtitleInfo = null;
            }

            if (other.bgImageInfo != null) {
                if (this.bgImageInfo == null) {
                    this.bgImageInfo = new BgImageInfo();
                }
                this.bgImageInfo.copyFrom(other.bgImageInfo);
            } else {
                this.bgImageInfo = null;
            }

            if (other.rotationInfo != null) {
                if (this.rotationInfo == null) {
                    this.rotationInfo = new RotationInfo();
                }
                this.rotationInfo.copyFrom(other.rotationInfo);
            } else {
                this.rotationInfo = null;
            }

            if (other.cropInfo != null) {
                if (this.cropInfo == null) {
                    this.cropInfo = new CropInfo();
                }
                this.cropInfo.copyFrom(other.cropInfo);
            } else {
                this.cropInfo = null;
            }

            if (other.waterMarkInfo != null) {
                if (this.waterMarkInfo == null) {
                    this.waterMarkInfo = new WaterMarkInfo();
                }
                this.waterMarkInfo.copyFrom(other.waterMarkInfo);
            } else {
                this.waterMarkInfo = null;
            }
        }
    }

    /**
     * Only holds whether the watermark is shown; copyFrom copies that flag.
     */
    public static class WaterMarkInfo {
        public boolean show;

        public void copyFrom(WaterMarkInfo other) {
            this.show = other.show;
        }

        @Override
        public String toString() {
            return ">>WaterMarkInfo \n"
                    + "show:" + this.show + "\n";
        }
    }

    /**
     * Lists only the non-null sections, each followed by a newline; title is not printed.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[VideoEditPlayerInfo]").append("\n");
        if (speedInfo != null) {
            builder.append(speedInfo).append("\n");
        }
        if (trimInfo != null) {
            builder.append(trimInfo).append("\n");
        }
        if (removeMidInfo != null) {
            builder.append(removeMidInfo).append("\n");
        }
        if (musicInfo != null) {
            builder.append(musicInfo).append("\n");
        }
        if (subtitleInfo != null) {
            builder.append(subtitleInfo).append("\n");
        }
        if (bgImageInfo != null) {
            builder.append(bgImageInfo).append("\n");
        }
        if (rotationInfo != null) {
            builder.append(rotationInfo).append("\n");
        }
        if (cropInfo != null) {
            builder.append(cropInfo).append("\n");
        }
        if (waterMarkInfo != null) {
            builder.append(waterMarkInfo).append("\n");
        }

        return builder.toString();
    }

    /**
     * True when the difference is strictly within ±0.00001: 1.0 vs 1.000005 gives true, 1.0 vs
     * 1.00002 gives false. The non-short-circuit & evaluates both comparisons but gives the same
     * result as &&.
     */
    public static boolean approxEquals(float f1, float f2) {
        return f1 - f2 < 0.00001f & f1 - f2 > -0.00001f;
    }

    /**
     * Both null match and one null does not; otherwise FontSelection.equals decides.
     */
    public static boolean fontEquals(FontSelection f1, FontSelection f2) {
        if (f1 == null && f2 == null) {
            return true;
        }
        return f1 != null && f1.equals(f2);
    }

}
