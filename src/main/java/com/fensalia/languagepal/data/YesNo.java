/*
 * Holds the file names of the yes and no sounds and opens them from the assets; the private
 * constructor leaves parse as the only way to create one. setContext must be called before
 * getYesSound or getNoSound, which TalkFilesData.getYesNo does.
 */
package com.fensalia.languagepal.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.fensalia.languagepal.utils.SharedConstants;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YesNo {

    private String mYes, mNo;

    private Context mContext;

    private YesNo() {
    }

    public String getYes() {
        return mYes;
    }

    public void setYes(String yes) {
        this.mYes = yes;
    }

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        this.mNo = no;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context ctx) {
        this.mContext = ctx;
    }

    public AssetFileDescriptor getYesSound() throws Exception {
        return getContext().getAssets().openFd(
                SharedConstants.TALK_FILES_YESNO_PATH + getYes());
    }

    public AssetFileDescriptor getNoSound() throws Exception {
        return getContext().getAssets().openFd(
                SharedConstants.TALK_FILES_YESNO_PATH + getNo());
    }

    public static YesNo parse(NodeList nodes) {
        YesNo yesNo = new YesNo();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // attrs is null for text nodes, but it is read only after the node name matched yes or
            // no; names match case-insensitively and a later match overwrites an earlier one.
            NamedNodeMap attrs = n.getAttributes();
            if (n.getNodeName().equalsIgnoreCase("yes")) {
                yesNo.setYes(attrs.getNamedItem("name").getNodeValue());
            } else if (n.getNodeName().equalsIgnoreCase("no")) {
                yesNo.setNo(attrs.getNamedItem("name").getNodeValue());
            }
        }
        return yesNo;
    }
}
