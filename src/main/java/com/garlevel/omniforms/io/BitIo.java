/*
 * Reads and writes bit sequences packed most significant bit first into bytes, over a
 * RandomAccessFile or an InputStream. Each BitFile carries its own bit cursor: rack holds the byte
 * being built or consumed and mask the next bit position, with -128 meaning a byte boundary.
 * Output is opened with openOutputBitFile (truncating) or openOutputToBitFile (appending), filled
 * by outputBits and ended by closeOutputBitFile, which flushes a partial byte. Input pairs
 * openInputBitFile with inputBits, or openInputBitStream with inputBitsfromStream; the block
 * buffer, read position and byte counts belong to this BitIo object, so inputs open on one
 * instance share that state.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.io.helper.BitFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;

public class BitIo {
    
    /**
     * Static and not final, so all instances share one block size; it fixes the array sizes when
     * each instance is created.
     */
    static int bufSize = 65536;  

    /**
     * Holds the current input block; the output methods also use buffer[0] as a one-byte scratch
     * for each write.
     */
    byte[] buffer = new byte[bufSize];
    char[] charbuffer = new char[bufSize];
    byte[] streamlength = new byte[8];
    /**
     * Index of the next unread byte in buffer; once it reaches iRetVal the next block is read.
     */
    int bufPos=0;
    /**
     * Count of valid bytes in buffer after the last read, or -1 when that read found end of input.
     */
    int iRetVal =0;
    int bufCount=0;
    /**
     * For stream input, the bytes still to read for the next block, set by openInputBitStream and
     * used up block by block in inputBitsfromStream.
     */
    int ibyteTobeRead=0;

    public BitFile openOutputBitFile( String fileName){
        BitFile bitFile = new BitFile();
        if (bitFile == null){
            return null;
        }
        try{
            // "rw" keeps existing content, so the file is cut to zero length and writing starts at offset 0.
            bitFile.file = new RandomAccessFile(fileName, "rw");
            bitFile.file.setLength(0);
            bitFile.rack = 0;
            // -128 selects the top bit (0x80) as the next position, so an empty rack with this
            // mask has nothing pending.
            bitFile.mask = -128;
            bitFile.pacifierCounter = 0;
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                "OmniformsViewer",
                ex.getMessage(), ex);
            return null;         
        }
        return bitFile;
    }
    public BitFile openOutputToBitFile( String fileName){
        BitFile bitFile = new BitFile();
        if (bitFile == null){
            return null;
        }
        try{
            bitFile.file = new RandomAccessFile(fileName, "rw");
            // Appends after the existing content; rack and mask start fresh, so new bits begin on
            // a byte boundary.
            bitFile.file.seek(bitFile.file.length());
            bitFile.rack = 0;
            bitFile.mask = -128;
            bitFile.pacifierCounter = 0;
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                "OmniformsViewer",
                ex.getMessage(), ex);
            return null;         
        }
        return bitFile;
    }
   

    public  BitFile openInputBitFile( String fileName){
        BitFile bitFile = new BitFile();
        if (bitFile == null){
            return null;
        }
        try{
            bitFile.file = new RandomAccessFile(fileName, "r");
            bufPos = 0;
            bitFile.rack = 0;
            bitFile.mask = -128;
            bitFile.pacifierCounter = 0;
            // An empty file returns -1 here, so it is closed and null returned instead of a reader
            // with no data.
            if((iRetVal=bitFile.file.read(buffer))==-1){
                bitFile.file.close();
                return null;
            }
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                "OmniformsViewer",
                ex.getMessage(), ex);
            return null;         
        }
        return bitFile;
    }
    
    public int closeOutputBitFile( BitFile bitFile){
        try{
            // A mask other than -128 means bits are waiting in rack; they go out as one last byte
            // with zero low bits. Example: after bits 1, 0, 1 the byte written is 0xA0.
            if ( bitFile.mask != -128){
                buffer[0] = (byte)bitFile.rack;
                bitFile.file.write(buffer,0,1);
            }
            bitFile.file.close();
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                "OmniformsViewer",
                ex.getMessage(), ex);
            return -1;         
        }
        return 0;
    }

    public int closeInputBitFile( BitFile bitFile){
        try{
         bitFile.file.close();
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
               "OmniformsViewer",
               ex.getMessage(), ex);
            return -1;
        }
        return 0;
    }
   
    public final int outputBits( BitFile bitFile,int code, int count){
        int mask;
        int tempMask;
        // Subtraction binds tighter than the shift, so this is 1 << (count - 1). Example: code 5,
        // count 3 gives masks 4, 2, 1 and writes bits 1, 0, 1; count 32 starts at 1 << 31, which
        // the unsigned shift below still walks to zero.
        mask = 1 << count - 1;
        while (mask != 0){
            if ((mask & code)!=0){
                // Only the low 8 bits of rack reach the file, through the byte cast at the flush.
                bitFile.rack = bitFile.rack | bitFile.mask;
                bitFile.mask >>>= 1;
                bitFile.mask &= 0x7F;
            }
            else{
                bitFile.mask >>>= 1;
                bitFile.mask &= 0x7F ;
            }
            // After the 0x01 bit the mask shifts to zero, so eight bits are packed: the byte is
            // written and rack and mask reset for the next.
            if (bitFile.mask == 0){
                try{
                    buffer[0] = (byte)bitFile.rack;
                    bitFile.file.write(buffer,0, 1);
                    bitFile.rack = 0;
                    bitFile.mask = -128;
                } 
                catch(IOException ex){
                    NGUtil.writeErrorLog("omniformscab",
                        "OmniformsViewer",
                        ex.getMessage(), ex);
                    return -1;         
                }
            }
            tempMask = mask;
            mask = tempMask >>> 1;            
        }
        return 0;
    }

    /**
     * Example: with next byte 0xA0 and bitCount 3, bits 1, 0, 1 give 5 and leave the mask at 0x10
     * for the next call. A refill that finds end of file returns 256, dropping bits gathered in
     * this call; a logged I/O error returns 0.
     */
    public final int inputBits( BitFile bitFile,int bitCount){
        int mask;
        int tempVar = 0;
        int tempMask;
        int returnValue = 0;
        mask = 1 << bitCount - 1;
        try{
            while (mask!=0){
                // A mask of -128 means the last byte is used up, or none was loaded yet, so the
                // next byte is taken from buffer.
                if (bitFile.mask == -128){
                    if(bufPos<bufSize)
                        if(bufPos<iRetVal){
                            // The byte is sign-extended, but bits above 7 are set exactly when bit
                            // 7 is, so testing rack against -128 still checks only that bit.
                            tempVar = buffer[bufPos++];
                            bitFile.rack = tempVar;
                        }
                        else{
                             bufPos=0;
                             // The block is used up, so the next one is read from position 0.
                             iRetVal=bitFile.file.read(buffer);
                             if(iRetVal==-1)
                              return 256;  
                             tempVar = buffer[bufPos++];
                             bitFile.rack = tempVar;
                        }    
                   else{
                       bufPos=0;
                       iRetVal=bitFile.file.read(buffer);
                       if(iRetVal==-1)
                        return 256;  
                       tempVar = buffer[bufPos++];
                       bitFile.rack = tempVar;
                   }     
                   bitFile.pacifierCounter++;                  
                }
                if ((bitFile.rack & bitFile.mask)!=0)
                    returnValue = returnValue | mask;
                tempMask = mask ;
                mask = tempMask >>> 1;
                bitFile.mask >>>= 1;
                bitFile.mask &= 0x7F;
                if (bitFile.mask == 0)
                    bitFile.mask = -128;
            }
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                 "OmniformsViewer",
                 ex.getMessage(), ex);
            return 0;
        }
        return returnValue;
    }

 /**
  * With ibps the length comes from available(), otherwise from an 8-byte big-endian prefix read
  * through DataInputStream. Only one block of at most bufSize bytes is read now; null is returned
  * on an I/O error or when the first read finds end of stream.
  */
 public BitFile openInputBitStream( InputStream  iStream , boolean ibps) {
     int itempRetVal=0;
     int Length=-1;
     int iReminder=0;
     int iByteRead=0;
     BitFile bitFile = new BitFile ();
     DataInputStream in = new DataInputStream(iStream);
     if (bitFile == null) {
        return null;
     }
     try {
          bitFile.iStream = iStream;
          bitFile.rack = 0;
          bitFile.mask = -128;
          bitFile.pacifierCounter = 0;
          if(ibps)
           Length=iStream.available();
          else
           Length= (int) in.readLong();
          // Example: a length of 100000 caps this block at 65536 and leaves 34464 for later
          // refills.
          if( Length > bufSize){
              iReminder = Length - bufSize;
              Length = ibyteTobeRead = bufSize;
          }else{
              ibyteTobeRead=Length;
          }
          // read may return fewer bytes than asked, so the loop fills the rest of the block.
          // Example: Length 1000 and a first read of 600 leave 400 to read at offset 600; that
          // read returns 400, equal to what was asked, and the loop ends.
          itempRetVal=bitFile.iStream.read(buffer);
          iByteRead=itempRetVal;
          while(itempRetVal != -1 && itempRetVal != ibyteTobeRead && iByteRead < bufSize){
              ibyteTobeRead = ibyteTobeRead - itempRetVal;
              itempRetVal= bitFile.iStream.read(buffer, (Length - (ibyteTobeRead)), ibyteTobeRead);
              if(itempRetVal != -1)
                  iByteRead = iByteRead + itempRetVal;
          }
          this.bufPos = 0;
          this.iRetVal = iByteRead;
          // Only a first read of -1 leaves iRetVal at -1; a stream that ends later still yields a
          // reader holding the bytes read.
          if (this.iRetVal == -1)               
                return null;          
          else{
               if( iReminder != 0)
                  ibyteTobeRead = iReminder;
             return bitFile;
            
          }
     }
     catch (IOException ex) {
           NGUtil.writeErrorLog("omniformscab",
                                "OmniformsViewer",
                                 ex.getMessage(), ex);
         return null;          
     }
     finally {
     try { 
            // Closing the DataInputStream also closes iStream, so this happens only when the whole
            // content fit in one block; a longer stream stays open for inputBitsfromStream. The
            // finally block runs on every return, including null.
            if (iReminder == 0){ 
                 in.close();
            }
        } catch (IOException ex){
           NGUtil.writeErrorLog("omniformscab",
                                "OmniformsViewer",
                                 ex.getMessage(), ex);
     }     
  }
 }
 /**
  * Same as the two-argument overload with ibps false: the length always comes from the 8-byte
  * prefix.
  */
 public BitFile openInputBitStream( InputStream  iStream )
       {
          int itempRetVal=0;                    
          int Length=-1;
          int iReminder=0;
          int iByteRead=0;   
      
         BitFile bitFile = new BitFile ();
         DataInputStream in = new DataInputStream(iStream);
         if (bitFile == null)
            return null;
     
          try {
                bitFile.iStream = iStream;
                bitFile.rack = 0;
                bitFile.mask = -128;
                bitFile.pacifierCounter = 0;
                Length = (int) in.readLong();
            
                if( Length > bufSize){
                   iReminder = Length - bufSize;
                   Length = ibyteTobeRead = bufSize;
                 }else{
                   ibyteTobeRead=Length;
                  }
            
                itempRetVal=bitFile.iStream.read(buffer);
                iByteRead=itempRetVal;
                while(itempRetVal != -1 && itempRetVal != ibyteTobeRead && iByteRead < bufSize){
                   ibyteTobeRead = ibyteTobeRead - itempRetVal;
                   itempRetVal= bitFile.iStream.read(buffer, (Length - (ibyteTobeRead)), ibyteTobeRead);
                   if(itempRetVal != -1)
                       iByteRead = iByteRead + itempRetVal;
                }
                // Only iRetVal is set here; bufPos keeps its current value, whereas the
                // two-argument overload resets it to 0.
                this.iRetVal = iByteRead;
                 if (this.iRetVal == -1){               
                      return null;
                   
                 }
                 else{
                     if( iReminder != 0)
                     ibyteTobeRead = iReminder;
                    return bitFile;
                    
                 }
          }
          catch (IOException ex) {
            NGUtil.writeErrorLog("omniformscab",
                 "OmniformsViewer",
                  ex.getMessage(), ex);
           return null;          
         }
        finally {
             try {
                   if (iReminder == 0){ 
                       in.close();
                   }
               } catch (IOException ex){
                  NGUtil.writeErrorLog("omniformscab",
                       "OmniformsViewer",
                        ex.getMessage(), ex);
            }     
       }
 } 
 
 /**
  * Like inputBits, but refills from bitFile.iStream in blocks of at most bufSize, taking the size
  * from ibyteTobeRead. Returns 256 once no more bytes can be read: at the end of the stream, and
  * after a logged I/O error, such as a read past the last block, whose refill closed the stream.
  */
 public final int inputBitsfromStream( BitFile bitFile , int bitCount){
        int mask;
        int tempVar = 0;
        int tempMask;
        int returnValue = 0;
        int itempRetVal=0;
        int iByteRead=0;      
        mask = 1 << bitCount - 1;
        try{
            while (mask!=0){
                if (bitFile.mask == -128){
                                     
                     if(bufPos<bufSize)
                        if(bufPos<iRetVal){
                            tempVar = buffer[bufPos++];
                            bitFile.rack = tempVar;
                        }
                        else{
                            bufPos=0;
                            // A fresh array per refill, so bytes past iRetVal read as zero rather
                            // than leftovers of the previous block.
                            buffer = new byte[bufSize];
                            int iReminder=0;
                            if(ibyteTobeRead > bufSize){
                                iReminder = ibyteTobeRead - bufSize;
                                ibyteTobeRead = bufSize ;
                            }
                            int Length=ibyteTobeRead;
                            itempRetVal=bitFile.iStream.read(buffer);
                            iByteRead=itempRetVal;
                            while(itempRetVal != -1 && itempRetVal != ibyteTobeRead && iByteRead < bufSize){
                               ibyteTobeRead = ibyteTobeRead - itempRetVal;
                               itempRetVal= bitFile.iStream.read(buffer, (Length - (ibyteTobeRead)), ibyteTobeRead);
                               if(itempRetVal != -1)
                                   iByteRead = iByteRead + itempRetVal;
                            }
                            this.iRetVal = iByteRead;
                            // With no remainder this was the last block, so the stream is closed
                            // once it has been read.
                            if(iReminder != 0)     
                            ibyteTobeRead = iReminder ;
                            else
                            bitFile.iStream.close();
                            if(this.iRetVal != -1)
                            {                               
                               tempVar = buffer[bufPos++];
                               bitFile.rack = tempVar;
                            }
                            else 
                               return 256;
                        }
                   else{
                       bufPos=0;
                       buffer = new byte[bufSize];
                       int iReminder=0;
                       if(ibyteTobeRead > bufSize){
                          iReminder = ibyteTobeRead - bufSize;
                          ibyteTobeRead = bufSize ;
                      }
                      int Length=ibyteTobeRead;
                      itempRetVal=bitFile.iStream.read(buffer);
                      iByteRead=itempRetVal;
                      while(itempRetVal != -1 && itempRetVal != ibyteTobeRead && iByteRead < bufSize){
                         ibyteTobeRead = ibyteTobeRead - itempRetVal;
                         itempRetVal= bitFile.iStream.read(buffer, (Length - (ibyteTobeRead)), ibyteTobeRead);
                         if(itempRetVal != -1)
                             iByteRead = iByteRead + itempRetVal;
                      }
                      iRetVal = iByteRead;
                      if(iReminder != 0)     
                      ibyteTobeRead = iReminder ;
                      else
                      bitFile.iStream.close();
                      if(this.iRetVal != -1) {     
                            tempVar = buffer[bufPos++];
                            bitFile.rack = tempVar;
                      }else 
                            return 256;
                  }
                  bitFile.pacifierCounter++;                  
                }
                if ((bitFile.rack & bitFile.mask)!=0)
                    returnValue = returnValue | mask;
                tempMask = mask ;
                mask = tempMask >>> 1;
                bitFile.mask >>>= 1;
                bitFile.mask &= 0x7F;
                if (bitFile.mask == 0)
                    bitFile.mask = -128;
            }
        }
        catch(IOException ex){
            NGUtil.writeErrorLog("omniformscab",
                 "OmniformsViewer",
                  ex.getMessage(), ex);
            return 256;
        }
        return returnValue;
    }

/**
 * Combines the bytes big-endian. Example: {0x01, 0x02} gives 0x0102 = 258, and an empty array
 * gives 0. Four bytes with the top bit set give a negative int; from a fifth byte on, Java takes
 * shift distances mod 32, so earlier bytes land in lower positions.
 */
public int byteArrayToInt(byte[] b) 
{
     int len = Array.getLength(b);
     int value = 0;
     
     for (int i = 0; i < len; i++)
     {
            int shift = (len - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;
     }
     return value;
}



}
