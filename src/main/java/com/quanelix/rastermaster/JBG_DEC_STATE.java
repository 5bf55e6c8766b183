/*
 * Groups many package-private fields and no methods, so code in this package reads and writes the
 * state directly; only some arrays are allocated up front, and the rest stay null until assigned.
 */
package com.quanelix.rastermaster;

/*
 *  JBG_DEC_STATE structure
 */
public class JBG_DEC_STATE {
     int planeCount;
     int xSize;     
     int ySize;                
     int xOffset;  
     int yOffset; 
     int num_strip;          
     int stmp_yd; 
     int reso;               
     int layers;             
     int stripe;         
     int max_l;                       
     byte[] data;  
     /**
      * counts always has three slots from construction.
      */
     int counts[] = new int[3];
     /**
      * Only the outer dimension of two is allocated, so both inner arrays are null until set.
      */
     byte[][][] strt_line =new byte[2][][];                 
     /**
      * tx1, s, ps and order start null and need assignment before use.
      */
     int[][] tx1;                            
     int[][] s;                           
     StreamBuffer[] ps;                         
     int[][] order;                    
     int stripes;         
     /**
      * buffer is a fixed 20-byte array, and bufferindex starts at 0.
      */
     byte[] buffer = new byte[20];
     int bufferindex=0;          
     int buffer_zaeler, bit_pos;
     int layer, dx, dy;
     /**
      * gr_l, tx2 and cx are each preallocated with 64 entries.
      */
     int[] gr_l = new int[64];
     int[] tx2 = new int[64];  
     int[] cx =  new int[64];   
     int dataptr, datalen;                    
     int pseudo_pixeling=0;
     int xd0_cnt, tmp_xd;
     int l_r=0;
     int xd0_maxcnt;
     int llp, lnp, atmode; 
     int mreg;
}
