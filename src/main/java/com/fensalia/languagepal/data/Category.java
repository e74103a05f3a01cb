/*
 * Wraps one Category element of the parsed talk-file XML: parse reads its name and image
 * attributes and keeps the element, whose child nodes are the category's words. getImage(Context)
 * decodes the category picture from the app assets. The getRandomWords overloads turn chosen child
 * nodes into Word objects through Word.parse. The element must stay attached, since every word
 * lookup and getWordsCount read its children on demand.
 */
package com.fensalia.languagepal.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fensalia.languagepal.utils.SharedConstants;
import com.fensalia.languagepal.utils.Standart;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

public class Category {

    private Node mNode;

    private String mName, mImage;

    /**
     * Stays -1 until parse(Node, int) supplies the category's position.
     */
    private int mPos = -1;

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        this.mPos = pos;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImage() {
        return mImage;
    }

    public Node getNode() {
        return mNode;
    }

    public void setNode(Node node) {
        this.mNode = node;
    }

    public Bitmap getImage(Context ctx) throws Exception {
        InputStream in = ctx.getAssets().open(SharedConstants.TALK_FILES_PICTURE_PATH + getImage());
        // Closing in finally releases the asset stream even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public static Category parse(Node n) {
        NamedNodeMap attrs = n.getAttributes();
        Category cat = new Category();
        // DOM attribute lookup is case-sensitive, so the element needs exactly "name" and "Image";
        // for a missing one getNamedItem returns null and this line throws.
        cat.setName(attrs.getNamedItem("name").getNodeValue());
        cat.setImage(attrs.getNamedItem("Image").getNodeValue());
        cat.setNode(n);
        return cat;
    }

    public static Category parse(Node n, int pos) {
        Category cat = parse(n);
        cat.setPos(pos);
        return cat;
    }

    // Picks random words of the category; the word at requiredWordPos is
    // always placed at index requiredWordPosInArray of the result.
    public Word[] getRandomWords(int length, int requiredWordPos, int requiredWordPosInArray) {
        NodeList childs = getNode().getChildNodes();
        // indexes has one slot fewer than there are children, and the loop visits every child
        // index so that all but requiredWordPos fit; with 5 children and requiredWordPos 2 it
        // holds 0, 1, 3, 4 before Standart.shuffleArray is applied.
        int indexes[] = new int[childs.getLength() - 1];
        int k = 0;
        for(int i = 0; i <= indexes.length; i++){
            if(i != requiredWordPos){
                indexes[k] = i;
                k++;
            }
        }

        Standart.shuffleArray(indexes);
        Word[] words = new Word[length];
        for (int i = 0; i < length; i++){
            // Slot requiredWordPosInArray takes the required child, and every other slot reads
            // indexes at the same position, so the required word cannot appear twice; with length
            // 3 and requiredWordPosInArray 1 the result is indexes[0], child 2, indexes[2].
            if(requiredWordPosInArray == i){
                words[i] = Word.parse(childs.item(requiredWordPos));
            }else {
                words[i] = Word.parse(childs.item(indexes[i]));
            }
        }

        return words;

    }
    public Word[] getRandomWords(int needToGenerate) {
        NodeList childs = getNode().getChildNodes();
        int indexes[] = new int[childs.getLength()];
        for(int i = 0; i < indexes.length; i++){
            indexes[i] = i;
        }
        // needToGenerate must not exceed the child count, or indexes[i] runs past the end of the
        // array.
        Standart.shuffleArray(indexes);
        Word[] words = new Word[needToGenerate];
        for (int i = 0; i < needToGenerate; i++) {
            words[i] = Word.parse(childs.item(indexes[i]));
        }

        return words;
    }


    /**
     * Counts every child node of the element, the same list both getRandomWords overloads pick
     * from.
     */
    public int getWordsCount() {
        return getNode().getChildNodes().getLength();
    }
}
