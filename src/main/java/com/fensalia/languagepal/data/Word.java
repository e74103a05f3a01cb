/*
 * Holds one Word element of the talk-file XML: its name plus the asset file names of its picture,
 * sound and translation. parse reads the name attribute and, when deep, the Picture, Sound and
 * Translation children. The Context overloads then open those files from the assets, decoding the
 * picture and translation as bitmaps and returning the sound as a file descriptor for playback.
 */
package com.fensalia.languagepal.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fensalia.languagepal.utils.SharedConstants;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

public class Word {

    private String mName, mPicture, mSound, mTranslation;

    public String getSound() {
        return mSound;
    }

    public void setSound(String sound) {
        this.mSound = sound;
    }

    public AssetFileDescriptor getSound(Context ctx) throws Exception {
        // openFd yields a descriptor with an offset and length into the asset file; Android can
        // open an asset this way only when it is stored uncompressed.
        return ctx.getAssets().openFd(SharedConstants.TALK_FILES_SOUNDS_PATH + getSound());
    }

    public String getTranslation() {
        return mTranslation;
    }

    public Bitmap getTranslation(Context ctx) throws Exception {
        // The translation is an image file, decoded like the picture, and the stream is closed in
        // finally even if decoding fails.
        InputStream in = ctx.getAssets().open(SharedConstants.TALK_FILES_TEXT_PATH + getTranslation());
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public void setTranslation(String translation) {
        this.mTranslation = translation;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPicture() {
        return mPicture;
    }

    public Bitmap getPicture(Context ctx) throws Exception {
        InputStream in = ctx.getAssets().open(SharedConstants.TALK_FILES_PICTURE_PATH + getPicture());
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public void setPicture(String picture) {
        this.mPicture = picture;
    }

    public static Word parse(Node n, boolean deep) {
        Word word = new Word();
        word.setName(n.getAttributes().getNamedItem("name")
                .getNodeValue());
        // Without deep only the name is set; picture, sound and translation stay null, and the
        // Context overloads would then build their paths with the text null.
        if (deep) {
            NodeList child = n.getChildNodes();
            for (int i = 0; i < child.getLength(); i++) {
                Node cur = child.item(i);
                // Child names match case-insensitively, other children such as text nodes are
                // skipped, and a repeated child overwrites the earlier value.
                if (cur.getNodeName().equalsIgnoreCase("Picture")) {
                    word.setPicture(cur.getAttributes().getNamedItem("name")
                            .getNodeValue());
                } else if (cur.getNodeName().equalsIgnoreCase("Sound")) {
                    word.setSound(cur.getAttributes().getNamedItem("name")
                            .getNodeValue());
                } else if (cur.getNodeName().equalsIgnoreCase("Translation")) {
                    word.setTranslation(cur.getAttributes().getNamedItem("name")
                            .getNodeValue());
                }
            }
        }
        return word;
    }

    public static Word parse(Node n) {
        return parse(n, true);
    }
}
