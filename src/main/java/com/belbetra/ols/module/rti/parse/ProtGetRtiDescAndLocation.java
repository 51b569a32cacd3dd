/*
 * Decodes one binary block, starting at an offset the caller gives, into the public fields of this
 * object. The layout is read strictly in order. It begins with two 16-bit counts, then an index
 * table of length and offset pairs for descriptions followed by images, then the blobs. A trailer
 * holds a shape flag, a segment count, x, y and the two midLen values, optionally followed by
 * segment heads and packed point deltas. One cursor advances as each field is read, and the
 * trailer begins right after the last blob, so the steps cannot be reordered.
 */
package com.belbetra.ols.module.rti.parse;

import com.belbetra.ols.module.rti.bean.CldShapeCoordsSegment;
import com.belbetra.ols.tools.CldDataUtils;
import com.belbetra.olsbase.CldShapeCoords;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the RTI block: description texts, images, the slice position and
 * optional shape point segments.
 */
public class ProtGetRtiDescAndLocation {
    
    /**
     * Set from the trailer only when its four bytes are present; setData never resets it, so a
     * short block leaves the earlier value.
     */
    public int x;
    public int y;
    public int midxLen;
    public int midyLen;
    /**
     * Created once with the object. setData only appends decoded segments to it, whereas descList
     * and imgDataList are replaced on every call.
     */
    public List<CldShapeCoordsSegment> segments = new ArrayList<CldShapeCoordsSegment>();
    public List<String> descList;
    
    /**  路况图片**/
    public List<byte[]> imgDataList;
    
    public ProtGetRtiDescAndLocation() {
        
    }
    
    public void setData(byte[] data,int offset){
        // Scratch buffer reused for the two 16-bit count reads.
        byte[] bData2 = new byte[2];
        imgDataList = new ArrayList<byte[]>();
        descList = new ArrayList<String>();
        int dataBase = offset;
        System.arraycopy(data, dataBase, bData2, 0, 2);
        dataBase+=2;
         
        
        short descNum = CldDataUtils.k_Int16ToShort(bData2);
        System.arraycopy(data, dataBase, bData2, 0, 2);
        dataBase+=2;
        short picNum = CldDataUtils.k_Int16ToShort(bData2);
        // dataBase now points just past the two counts and stays there while the tables are read,
        // serving as the base for every blob offset. offsetBase walks the index table, 8 bytes per
        // entry.
        int offsetBase = dataBase;
        byte[] bData4 = new byte[4];
        // Example: offset 0 with descNum 2 puts the counts at bytes 0 to 3 and the entries at 4 to
        // 19. An entry with length 10 and relative offset 30 then covers bytes 34 to 43.
        for(int i=0;i<descNum;i++){
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase+=4;
            int nMaxLen = CldDataUtils.k_Int32ToInt(bData4);
            
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase+=4;
            int nOffset = CldDataUtils.k_Int32ToInt(bData4);
           // Entries with zero or negative length add nothing, so descList can be shorter than
           // descNum.
           if (nMaxLen > 0) {
               byte[] bDesc = new byte[nMaxLen];
               int lenOffset = dataBase + nOffset;
               System.arraycopy(data, lenOffset, bDesc, 0, nMaxLen);
               // With no images the trailer follows the last description blob, so the cursor jumps
               // there; in the example above it lands at 44. If that last entry has length 0, the
               // cursor stays at the end of the index table.
               if(picNum == 0 && i == descNum-1){
                   offsetBase = lenOffset+ nMaxLen;
               }
           
               try {
                   // UTF-8 is a charset every Java platform must support, so the catch below is
                   // not expected to run.
                   String  str = new String(bDesc,"UTF-8");
                   descList.add(str);
                } catch (UnsupportedEncodingException e) {
                    
                    e.printStackTrace();
                }
            }
        }
        
        // Image entries follow the description entries in the same table and use the same base;
        // each kept image is stored as raw bytes.
        for(int i=0;i<picNum;i++){
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase+=4;
            int nMaxLen = CldDataUtils.k_Int32ToInt(bData4);
            
            System.arraycopy(data, offsetBase, bData4, 0, 4);
            offsetBase+=4;
            int nOffset = CldDataUtils.k_Int32ToInt(bData4);
           if (nMaxLen > 0) {
               byte[] bDesc = new byte[nMaxLen];
               int lenOffset = dataBase + nOffset;
               System.arraycopy(data, lenOffset, bDesc, 0, nMaxLen);
               // The last image blob decides where the trailer starts, as the last description
               // does when there are no images.
               if(i ==(picNum-1)){
                   offsetBase = lenOffset+ nMaxLen;
               }
               imgDataList.add(bDesc);
            }
        }
        
        dataBase = offsetBase;
        short point_num = 0;
        short point_falg = 0;
        
        // Each trailer field is read only if its whole width fits in data. Otherwise it is skipped
        // without moving the cursor, and later fields are still tried from that same position.
        if(dataBase+2<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 2);
            dataBase+=2;
            point_falg = CldDataUtils.k_Int16ToShort(bData4);
        }
        
        if(dataBase+2<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 2);
            dataBase+=2;
            point_num = CldDataUtils.k_Int16ToShort(bData4);
        }
        
        if(dataBase+4<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 4);
            dataBase+=4;
            x = CldDataUtils.k_Int32ToInt(bData4);
        }
        
        if(dataBase+4<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 4);
            dataBase+=4;
            y = CldDataUtils.k_Int32ToInt(bData4);
        }
        
        if(dataBase+4<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 4);
            dataBase+=4;
            midxLen = CldDataUtils.k_Int32ToInt(bData4);
        }
        
        if(dataBase+4<=data.length){
            System.arraycopy(data, dataBase, bData4, 0, 4);
            dataBase+=4;
            midyLen = CldDataUtils.k_Int32ToInt(bData4);
        }
        
        // Segments are decoded only when the flag is 1 and the count is positive; otherwise
        // segments keeps what it already held.
        if(point_falg==1&&point_num>0){
            // each segment head holds four ints: start x, start y, point count, point offset
            int segmentObjectOffset = dataBase+ (4+4+4+4)*point_num;
            // Point data starts after all point_num heads of 16 bytes each; for example, three
            // heads starting at byte 100 put it at 148. pointNum and setmentPointOffset live
            // outside the loop, so a head field that cannot be read reuses the previous segment's
            // value.
            int pointNum = 0;
            int setmentPointOffset = 0;
            
            short shapex = 0;
            short shapey = 0;
            
            for(int i=0;i<point_num;i++){
                int startX = 0;
                int startY = 0;
                if(dataBase+4<data.length){
                    System.arraycopy(data, dataBase, bData4, 0, 4);
                    dataBase+=4;
                    startX = CldDataUtils.k_Int32ToInt(bData4);
                }
                
                if(dataBase+4<data.length){
                    System.arraycopy(data, dataBase, bData4, 0, 4);
                    dataBase+=4;
                    startY = CldDataUtils.k_Int32ToInt(bData4);
                }
                
                if(dataBase+4<data.length){
                    System.arraycopy(data, dataBase, bData4, 0, 4);
                    dataBase+=4;
                    pointNum = CldDataUtils.k_Int32ToInt(bData4);
                }
                
                if(dataBase+4<data.length){
                    System.arraycopy(data, dataBase, bData4, 0, 4);
                    dataBase+=4;
                    setmentPointOffset = CldDataUtils.k_Int32ToInt(bData4);
                }
                // A head with a zero start coordinate or no points adds no segment. Its 16 bytes
                // were already consumed above, so the following heads stay aligned.
                if(startX == 0||startY == 0 ||pointNum<=0) continue;
                
                CldShapeCoordsSegment this_seg = new CldShapeCoordsSegment();
                CldShapeCoords startPoint = new CldShapeCoords();
                // Start coordinates are scaled by 3.6 and truncated to long; for example, startX
                // 1000 becomes 3600.
                startPoint.setX((long) (startX * 3.6));
                startPoint.setY((long) (startY * 3.6));
                this_seg.shapeCoords.add(startPoint);
                for(int j=0;j<pointNum;j++){
                    CldShapeCoords point = new CldShapeCoords();
                    // Each point takes 4 bytes at its segment's offset past segmentObjectOffset: a
                    // 16-bit x delta, then a 16-bit y delta. A delta lying past the end of data
                    // reuses the value from the previous point.
                    if(segmentObjectOffset+setmentPointOffset+4*(j)<data.length){
                        System.arraycopy(data, segmentObjectOffset+setmentPointOffset+4*(j), bData4, 0, 2);
                        shapex = CldDataUtils.k_Int16ToShort(bData4);
                    }
                    
                    if(segmentObjectOffset+setmentPointOffset+4*(j)+2<data.length){
                        System.arraycopy(data, segmentObjectOffset+setmentPointOffset+4*(j)+2, bData4, 0, 2);
                        shapey = CldDataUtils.k_Int16ToShort(bData4);
                    }
                    // The point is added before its coordinates are set; the list holds the same
                    // object, so the values set below still apply.
                    this_seg.shapeCoords.add(point);
                    // Index j is the previous point because the start point sits at index 0.
                    // Example: start (3600, 7200) with delta (10, -5) gives (3636, 7182).
                    CldShapeCoords prePoint = this_seg.shapeCoords.get(j);
                    // points are stored as deltas from the previous point
                    point.setX((long) (prePoint.getX()+shapex * 3.6));
                    point.setY((long) (prePoint.getY()+shapey * 3.6));
                }
                segments.add(this_seg);
            }
            
        } 
    }
}
