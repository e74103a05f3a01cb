/*
 * Parses the talk-file XML from the assets once, in the constructor, and serves its nodes from
 * that one Document. Category and word lists are fetched on first use and cached, words can be
 * searched by name through XPath, and the YesNo element is turned into a YesNo object once. The
 * filtered and unfiltered getWords share one cached list, so clearWords must be called before a
 * new search.
 */
package com.fensalia.languagepal.data;

import android.content.Context;

import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TalkFilesData {

    private Document mDom;

    private NodeList mCategories, mWords;

    private Element mRoot;

    private Context mContext;

    private YesNo mYesNo;

    private XPath mXpath;

    public TalkFilesData(Context ctx) throws Exception {
        mContext = ctx;
        DocumentBuilderFactory dmf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dmf.newDocumentBuilder();
        mDom = db.parse(mContext.getAssets().open(
                SharedConstants.TALK_FILES_STRUCTURE_PATH));
        mRoot = mDom.getDocumentElement();
        mXpath = XPathFactory.newInstance().newXPath();
    }

    public NodeList getCategories() {
        if (mCategories == null) {
            mCategories = mRoot.getElementsByTagName("Category");
        }
        return mCategories;
    }

    public NodeList getWords() {
        if (mWords == null) {
            mWords = mRoot.getElementsByTagName("Word");
        }
        return mWords;
    }

    public NodeList getWords(String filter) {
        if (filter == null || filter.length() == 0) return getWords();
        // A cached list, filtered or not, is returned as is, so a new filter only takes effect
        // after clearWords.
        if (mWords == null) {
            try {
                // Only ASCII A to Z are folded to lower case on the XPath side; double quotes are
                // stripped from the filter so it cannot end the quoted literal, e.g. Ta"x becomes
                // "tax".
                String searchExpr = String.format("//Word[contains(translate(@name,'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz'), \"%s\")]",
                        filter.toLowerCase().replace("\"", ""));
                Logger.v(searchExpr);
                XPathExpression expr = mXpath.compile(searchExpr);
                mWords = (NodeList) expr.evaluate(mDom, XPathConstants.NODESET);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return mWords;
    }

    public void clearWords(){
        mWords = null;
    }

    public Node getCategory(int pos) {
        // Per DOM, item returns null for a position out of range.
        return getCategories().item(pos);
    }

    public YesNo getYesNo() {
        if (mYesNo == null) {
            // Only the first YesNo element is read; the context is set here because YesNo's sound
            // methods need it.
            mYesNo = YesNo.parse(mRoot.getElementsByTagName("YesNo").item(0)
                    .getChildNodes());
            mYesNo.setContext(mContext);
        }
        return mYesNo;
    }

    public Element getRoot() {
        return mRoot;
    }

}
