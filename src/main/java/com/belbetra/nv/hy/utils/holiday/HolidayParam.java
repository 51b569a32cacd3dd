/*
 * Stores the holiday table in a binary file named Holiday.cld under the path given to the
 * constructor. The file holds a 16-byte tag and an 8-byte version, both built by initHeader. Then
 * come the download date as an int and one date/type int pair per holiday, in DataOutputStream's
 * big-endian order. save writes whatever was set through setHolidayInfo; load checks the header
 * against initHeader's bytes and reads pairs until end of file, then exposes them through
 * getHolidayInfo.
 */
package com.belbetra.nv.hy.utils.holiday;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 
 * @Descriptiom  节假日本地数据存储管理， 从/Holiday.cld读取数据
 */
public class HolidayParam {
    private Header   fileHeader;
    private String   filePath;

    private HolidayInfo holidayInfo;
    
    /**
     * Returns null when no path was given; opening a stream on null then throws inside the try
     * blocks, so load returns -1 and save writes nothing.
     */
    private String getFileName() {
        String pszFileName = null;
        if (filePath != null) {
            pszFileName = filePath + "/Holiday.cld";
        }
        return pszFileName;
    }

    /**
     * Copies nLen bytes from the start of szSor to the start of szDes; szDes keeps any bytes past
     * nLen.
     */
    private void copyBytes(byte[] szDes, byte[] szSor, int nLen) {
        System.arraycopy(szSor, 0, szDes, 0, nLen);
    }

    private boolean compareBytes(byte[] r1, byte[] r2, int nLen) {
        boolean bEq = true;
        for (int i = 0; i < nLen; i ++) {
            if (r1[i] != r2[i]) {
                bEq = false;
                break;
            }
        }
        return bEq;
    }

    /**
     * US-ASCII is a charset every Java platform must provide, so the fallback to the platform
     * charset is not expected to run.
     */
    private byte[] stringToAscII(String value) {
        byte[] rv = null;
        try {
            rv = value.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            rv = value.getBytes();
        }
        return rv;
    }
    
    private void initHeader() {
        fileHeader = new Header();
        // Both strings are shorter than these arrays, so the unused tail of each stays zero and is
        // written and compared as part of the header.
        fileHeader.desc    = new byte[16];
        fileHeader.version = new byte[8];
        byte[] szD = stringToAscII("CarelandHoliday");
        copyBytes(fileHeader.desc, szD, szD.length);
        byte[] szV = stringToAscII("1.0");
        copyBytes(fileHeader.version, szV, szV.length);
    }

    private class Header {
        byte[] desc;
        byte[] version;
        
    }
    
    public HolidayParam(String pathFile) {
        filePath = pathFile;
        initHeader();
    }

    public int load() {
        DataInputStream oDis = null;
        int nRet = -1;      
        String pszFileName = getFileName();
        ArrayList<Integer> arrDate = new ArrayList<Integer>(); 
        ArrayList<Integer> arrType = new ArrayList<Integer>();
        int nDownloadDate = -1;
        
        try {
            FileInputStream  oIns = new FileInputStream(pszFileName);
            BufferedInputStream oBur = new BufferedInputStream(oIns);
            byte[] szDesc = new byte[16];
            byte[] szVersion = new byte[8];
            int nDate = 0;
            int nType = 0;
            oDis = new DataInputStream(oBur);
            oDis.read(szDesc, 0, szDesc.length);
            oDis.read(szVersion, 0, szVersion.length);
            // If the header differs, the block ends without an exception, so no records are read
            // and load returns -1.
            if (this.compareBytes(szDesc, this.fileHeader.desc, szDesc.length)
                    &&this.compareBytes(szVersion, this.fileHeader.version, szVersion.length)) {
                nDownloadDate = oDis.readInt();
                // 读到文件末尾时以EOFException结束
                while (true) {
                    // If the file ends after a date but before its type, readInt throws before
                    // either add, so the partial pair is dropped and the two lists stay the same
                    // length.
                    nDate = oDis.readInt();
                    nType = oDis.readInt();
                    arrDate.add(nDate);
                    arrType.add(nType);
                }
            }
        } catch (EOFException oEx) {
            // A file counts as loaded only if it holds at least one complete pair; a header and
            // date with no pairs still returns -1. For example, a 52-byte file is 24 header bytes,
            // a 4-byte date and three 8-byte pairs, giving three entries.
            if (arrDate.size() > 0) {
                HolidayInfo hd = new HolidayInfo();
                hd.holiday = new HolidayInfo.HolidayData[arrDate.size()];
                for (int i = 0; i < arrDate.size(); i ++) {
                	hd.holiday[i] = hd.new HolidayData();
                    hd.holiday[i].date = arrDate.get(i);
                    hd.holiday[i].type = arrType.get(i);
                }
                hd.downloadDate = nDownloadDate;
                this.holidayInfo = hd;
                nRet = 0;
            }
        } catch (Exception oEx) {
            oEx.printStackTrace();
        } finally {
            if (oDis != null) {
                try {
                    oDis.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
        return nRet;
        
    }
    
    public int save() {
        DataOutputStream oDos = null;
        String pszFileName = getFileName();
        try {
            // FileOutputStream replaces any existing file, so each save rewrites the whole table.
            FileOutputStream oFos = new FileOutputStream(pszFileName);
            BufferedOutputStream oBus = new BufferedOutputStream(oFos);
            oDos = new DataOutputStream(oBus);
            
            oDos.write(this.fileHeader.desc, 0, this.fileHeader.desc.length);
            oDos.write(this.fileHeader.version, 0, this.fileHeader.version.length);

            // holidayInfo must have been set through setHolidayInfo first; otherwise the resulting
            // exception is caught and printed.
            oDos.writeInt(this.holidayInfo.downloadDate);
            int size = this.holidayInfo.holiday.length;
            for (int i = 0; i < size; i ++) {
                oDos.writeInt(this.holidayInfo.holiday[i].date);
                oDos.writeInt(this.holidayInfo.holiday[i].type);
            }
        } catch (Exception oEx) {
            oEx.printStackTrace();
        } finally {
            if (oDos != null) {
                try {
                    // close flushes the buffered streams; without it the written bytes could stay
                    // in the buffer.
                    oDos.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                
            }
        }
        // Returns 0 whether or not writing succeeded.
        return 0;
    }

    public void setFilePath(String pFilePath) {
        filePath = pFilePath;
    }
    
    public HolidayInfo getHolidayInfo() {
		return holidayInfo;
	}
    
    public void setHolidayInfo(HolidayInfo hd) {
		this.holidayInfo = hd;
	}
    
}
