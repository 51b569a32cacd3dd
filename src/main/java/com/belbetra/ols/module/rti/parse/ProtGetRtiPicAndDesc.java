/*
 * Decodes a binary reply that carries descriptions and pictures: two 16-bit counts, then one pair
 * of 32-bit values (length, offset) per description and per picture, then the item bytes. setData
 * fills descList with UTF-8 strings and imgDataList with raw picture bytes.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.tools.CldDataUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按名称查路况(带图片)的二进制应答：描述数、图片数，之后每项为长度与偏移
 */
public class ProtGetRtiPicAndDesc {

    public List<String> descList;

    public List<byte[]> imgDataList;

    public void setData(byte[] data, int offset) {
        byte[] bData2 = new byte[2];
        byte[] bData4 = new byte[4];
        descList = new ArrayList<String>();
        imgDataList = new ArrayList<byte[]>();
        // dataBase ends just past the two counts (offset + 4), and every item offset is measured
        // from there.
        int dataBase = offset;
        System.arraycopy(data, dataBase, bData2, 0, 2);
        dataBase += 2;
        short descNum = CldDataUtils.k_Int16ToShort(bData2);
        System.arraycopy(data, dataBase, bData2, 0, 2);
        dataBase += 2;
        short picNum = CldDataUtils.k_Int16ToShort(bData2);
        // The pair table starts at dataBase; picture pairs follow directly after the description
        // pairs.
        int offsetBase = dataBase;
        for (int i = 0; i < descNum; i++) {
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase += 4;
            int nMaxLen = CldDataUtils.k_Int32ToInt(bData4);
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase += 4;
            int nOffset = CldDataUtils.k_Int32ToInt(bData4);
            // Items with zero or negative length are skipped, so the lists can be shorter than the
            // counts.
            if (nMaxLen > 0) {
                byte[] bDesc = new byte[nMaxLen];
                // Example: with offset 0, a description pair (6, 16) reads bytes 20 to 25; data
                // that is too short makes arraycopy throw.
                System.arraycopy(data, dataBase + nOffset, bDesc, 0, nMaxLen);
                try {
                    // UTF-8 support is required of every Java platform, so the catch is not
                    // reached in practice.
                    descList.add(new String(bDesc, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < picNum; i++) {
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase += 4;
            int nMaxLen = CldDataUtils.k_Int32ToInt(bData4);
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase += 4;
            int nOffset = CldDataUtils.k_Int32ToInt(bData4);
            if (nMaxLen > 0) {
                byte[] bPic = new byte[nMaxLen];
                System.arraycopy(data, dataBase + nOffset, bPic, 0, nMaxLen);
                imgDataList.add(bPic);
            }
        }
    }
}
