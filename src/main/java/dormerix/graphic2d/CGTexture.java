/*
 * Loads image files into OpenGL ES 2D textures and keeps enough state to rebind or reload them
 * later. The bitmap loaders decode the file with BitmapFactory. If both sides are powers of two
 * from 2 to 2048, they upload the bitmap directly. Otherwise they copy its rows into a zero-filled
 * buffer padded up to power-of-two sizes and record scale factors so that GetU/GetV map texture
 * coordinates onto the filled part. Each loader creates a new texture name, binds it, sets
 * filtering from Platform.m_bFilteredTexture and clamp-to-edge wrapping, uploads, and stores the
 * name. Clear deletes the GL texture, after which Activate calls Restore to reload by the stored
 * name.
 */
package dormerix.graphic2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import dormerix.core.CGDIS;
import dormerix.system.FileManager;
import dormerix.system.OpenGLRenderer;
import dormerix.system.Platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class which represent Texture object
 */

public class CGTexture {

    /** Texture bitmap */
    protected Bitmap m_bm;
    /** Texture name */
    protected String m_szName;
    /** Texture width and height */
    protected int m_nWidth, m_nHeight;
    /**
     * Size of the texture actually allocated on the GPU, set by each file loader: equal to
     * m_nWidth/m_nHeight when no padding is needed, otherwise the power-of-two sizes from
     * FindGoodSizeFor. CreateEmptyTexture leaves these unchanged.
     */
    protected int m_nFullWidth, m_nFullHeight;
    
    /**
     * Half-size copy made by CreateMipMap; null until that is called, and not uploaded by any
     * method here.
     */
    protected Bitmap m_mipmap = null;

    /** Array of texture ID's */
    protected int[] m_TextureID = null;
    
    /**
     * Fraction of the padded texture that the image covers, m_nWidth / m_nFullWidth; for a
     * 300-pixel-wide image padded to 512 this is 300 / 512 = 0.5859375, and it is 1 when there is
     * no padding.
     */
    protected float m_fScaleX = 1.0f;
    protected float m_fScaleY = 1.0f;
    
    public boolean m_bNotDelete = false;
	/**
	 * Set to true only by the two 3D loaders and never reset here; Restore reads it to choose
	 * LoadTexture3D and the 3D folder.
	 */
	public boolean m_b3D = false;
    
    public static final boolean m_bReadFromNetwork = false;
    
    public static void Init(int nWidth, int nHeight) {
    }
    
    /**
     * Returns null until CreateMipMap has run.
     */
    public Bitmap GetMipBitmap() {
    	return m_mipmap;
    }

    /**
     * Changes only the bitmap and its logical size. The padded size, the scale factors and any GL
     * texture stay as they were, so nothing is uploaded. A null bitmap throws at getWidth.
     */
    public void SetBitmap(Bitmap bm) {
        m_bm = bm;
        m_nWidth = m_bm.getWidth();
        m_nHeight = m_bm.getHeight();
    }
    
    /**
     * Integer halving, so a 300x201 bitmap gives 150x100, with bilinear filtering (true). m_bm
     * must be set, and both sides must be at least 2, because a side of 1 halves to 0, which
     * createScaledBitmap rejects.
     */
    public void CreateMipMap() {
    	m_mipmap = Bitmap.createScaledBitmap(m_bm, m_bm.getWidth() / 2, m_bm.getHeight() / 2, true);
    }
    
    /**
     * True when the stored name starts with "lm_", with the two letters in either case:
     * "LM_floor.png" and "lM_x" match, "lmx.png" does not. charAt throws for a name that is too
     * short to reach the first mismatching character, and for a null name.
     */
    public boolean IsLightMap() {
    	if ((((m_szName.charAt(0) == 'l') || (m_szName.charAt(0) == 'L')) && 
    		((m_szName.charAt(1) == 'm') || (m_szName.charAt(1) == 'M')) && 
    		(m_szName.charAt(2) == '_'))) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Accepts only powers of two from 2 up to 2048; 1, 4096 and every non-power return false, so
     * those sizes take the padded path in the loaders.
     */
    protected boolean IsGoodSize(int nSize) {
    	if ((nSize == 2) || (nSize == 4) || (nSize == 8) || (nSize == 16) ||
				(nSize == 32) || (nSize == 64) || (nSize == 128) ||
				(nSize == 256) || (nSize == 512) || (nSize == 1024) ||
				(nSize == 2048)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Rounds up to the smallest power of two from 2 to 2048 that holds nSize: 300 gives 512 and 1
     * gives 2. Anything above 2048 gets 4096, whatever its size.
     */
    protected int FindGoodSizeFor(int nSize) {
    	if (nSize <= 2) {
    		return 2;    		
    	}
    	if (nSize <= 4) {
    		return 4;    		
    	}
    	if (nSize <= 8) {
    		return 8;    		
    	}
    	if (nSize <= 16) {
    		return 16;    		
    	}
    	if (nSize <= 32) {
    		return 32;    		
    	}
    	if (nSize <= 64) {
    		return 64;    		
    	}
    	if (nSize <= 128) {
    		return 128;    		
    	}
    	if (nSize <= 256) {
    		return 256;    		
    	}
    	if (nSize <= 512) {
    		return 512;    		
    	}
    	if (nSize <= 1024) {
    		return 1024;    		
    	}
    	if (nSize <= 2048) {
    		return 2048;    		
    	}
    	return 4096;
    }
    
    /**
     * Maps a coordinate given across the image (0..1) into the padded texture; with m_fScaleX
     * 0.5859375, u = 1 becomes about 0.586, the right edge of the real pixels.
     */
    float GetU(float u) {
    	return u * m_fScaleX;
    }
    
    float GetV(float v) {
    	return v * m_fScaleY;
    }
    
    /**
     * Loads an uncompressed 32-bit DDS file with the same base name and uploads it unpadded. It
     * returns 1 on success and 0 when the file is missing or any step throws. m_bm is not touched.
     */
    public int LoadDDSTexture(String name_) {
    	// Replaces the last three characters with "dds", so "wall.png" opens "wall.dds". A name
    	// shorter than three characters throws here, outside the try block, so the exception
    	// reaches the caller.
    	String szName = name_.substring(0, name_.length() - 3) + "dds";
    	InputStream is = null;
    	try {    		
    		is = FileManager.OpenFile(Platform.mainFolder + szName);
    		// A file that cannot be opened returns 0 quietly; the finally block still runs, with
    		// nothing to close.
    		if (is == null) return 0;
    		else {
    			DataInputStream binReader = new DataInputStream(is);
    			for (int i = 0; i < 4; i++) { //Size 4
    				CGDIS.readByte(binReader);
    			}
    			CGDIS.readInt(binReader); //Size 4
    			CGDIS.readInt(binReader);
    			// The DDS header stores height before width, right after its size and flags
    			// fields, and the reads follow that order.
    			m_nHeight = CGDIS.readInt(binReader);
    			m_nWidth = CGDIS.readInt(binReader);
    			
    			// Assumes 4 bytes per pixel with no mip levels and never checks the header's pixel
    			// format, so a 256x128 file reads exactly 256 * 128 * 4 = 131072 pixel bytes.
    			int bufferSize = m_nWidth * m_nHeight * 4;
    			byte[] nBuffer = new byte[bufferSize];    			
    			
    			//Skip the rest of the DDS header
    			binReader.readFully(new byte[108]);
    			    			
    			// readFully throws EOFException when the file holds fewer bytes than the header
    			// promises; the catch below turns that into a 0 result.
    			binReader.readFully(nBuffer, 0, bufferSize);
    			
    			//BGR -> RGB
    			for (int i = 0; i < bufferSize / 4; i++) {
    				// Swaps bytes 0 and 2 of each 4-byte pixel in place, so B,G,R,A becomes
    				// R,G,B,A, the order GL_RGBA expects; bytes 1 and 3 stay where they are.
    				byte tempB = nBuffer[i * 4 + 0];
    				byte tempR = nBuffer[i * 4 + 2];
    				
    				nBuffer[i * 4 + 0] = tempR;
    				nBuffer[i * 4 + 2] = tempB;    				
    			}
    			
    			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
    			buffer.put(nBuffer);
    			// Rewinds after the put, because glTexImage2D reads from the buffer's current
    			// position.
    			buffer.position(0);
    			
    			// DDS sizes are used as they are, with no power-of-two padding, so the scale
    			// factors go back to 1.
    			m_nFullWidth = m_nWidth;
    			m_nFullHeight = m_nHeight;
    			
    			m_fScaleX = 1.0f;
    			m_fScaleY = 1.0f;
    			
    			// A fresh texture name is generated on each call and becomes the target of the
    			// parameter and upload calls that follow.
    			m_TextureID = new int[1];
    			OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
    			OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
    			// Linear filtering when the platform flag is set, otherwise nearest-neighbour; the
    			// same rule is used by each loader here.
    			if (Platform.m_bFilteredTexture) {
    				OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    				OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    			} else {
    				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
    			}
    			// Clamping stops sampling at an edge from wrapping round to the opposite edge.
    			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
    			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

    			OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nFullWidth, m_nFullHeight,
   					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
    			
    			// Stores the name as given, not the .dds name, so Restore tries the bitmap file
    			// first and reaches the DDS file again only through its fallback.
    			SetName(name_);
    			
    			return 1;
    		}
    	} catch(Exception e) {
    		// Any failure after the file opened ends here and falls through to return 0. Fields
    		// such as m_nWidth, and any texture name already generated, keep whatever values they
    		// had reached.
    		Log.i("DDS", "Error when loading dds file!");
    		e.printStackTrace();
    	} finally {
    		// Closes the stream on every path; an error during close is ignored.
    		try { if (is != null) is.close(); } catch (IOException e) {}
    	}
    	return 0;
    }

    /**
     * Load texture from file
     *
     * @param name_ - texture name
     * @return 1 if loading ok, 0 otherwise
     */
    public int LoadTexture(String name_) {
        // Opens the path relative to Platform.mainFolder. A stream that cannot be opened is the
        // only case that returns 0; other failures throw.
        InputStream is = FileManager.OpenFile(Platform.mainFolder + name_);
        if (is == null) return 0;
        // If BitmapFactory cannot decode the data it returns null, and the getWidth call below
        // then throws instead of returning 0.
        m_bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException e) {}

        System.out.println("Loading " + name_);

        m_nWidth = m_bm.getWidth();
        m_nHeight = m_bm.getHeight();
        
        // Bytes per pixel, worked out from the bitmap's row stride: 400 row bytes for a 100-pixel
        // width gives 4 (RGBA). Anything else under 4 is treated as 3-byte RGB for the padded
        // upload.
        int format = m_bm.getRowBytes() / m_nWidth;
        if (format == 2) {
        	// A 16-bit config (565 or 4444) is widened to RGBA, which the padded upload can copy.
        	m_bm = m_bm.copy(Bitmap.Config.ARGB_8888, false);
        	format = 4;
        }
        if (format < 4) {
        	format = 3;
        }


        
        Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * format));
        // copyPixelsToBuffer writes the pixels row after row in the bitmap's own layout and moves
        // the buffer position forward, which is why the later code sets positions explicitly.
        ByteBuffer buffer = ByteBuffer.allocate(m_bm.getWidth() * m_bm.getHeight() * format);
        m_bm.copyPixelsToBuffer(buffer);
        
        ByteBuffer finalBuffer;
        
        // Power-of-two images need no padding: the GPU texture matches the bitmap, and the bitmap
        // itself is uploaded.
        if ((IsGoodSize(m_nWidth)) && (IsGoodSize(m_nHeight))) {
        	finalBuffer = buffer;
        	buffer.position(0);
        	m_nFullWidth = m_nWidth;
        	m_nFullHeight = m_nHeight;
            
            m_fScaleX = 1.0f;
            m_fScaleY = 1.0f;
            
	 		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
	
		 	// GLUtils takes the internal format and type from the bitmap's config, so the byte
		 	// buffer built above is not used on this path.
		 	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bm, 0);

		    SetName(name_);
		    
		    return 1;
        } else {
        	// Pads each side independently: a 300x200 image becomes a 512x256 texture.
        	m_nFullWidth = FindGoodSizeFor(m_nWidth);
        	m_nFullHeight = FindGoodSizeFor(m_nHeight);
        	
            // For the 300x200 example this gives 0.5859375 and 0.78125, which GetU/GetV apply to
            // texture coordinates.
            m_fScaleX = (float)m_nWidth / (float)m_nFullWidth; 
            m_fScaleY = (float)m_nHeight / (float)m_nFullHeight;
            
            if (format == 4) {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 4));
            	// ByteBuffer.allocate zero-fills, so the columns to the right of each row and the
            	// rows below the image stay zero.
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 4);
            	byte[] tempBuffer = new byte[m_nWidth * 4];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    // Source rows are packed at the image width and destination rows start at the
                    // padded width: for width 300 padded to 512, row i starts at 1200*i in the
                    // source and 2048*i in the destination.
                    int nSourceIndex = (m_nWidth * i + 0) * 4;
                    int nDestIndex = (m_nFullWidth * i + 0) * 4;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 4 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 4 * m_nWidth);
                }
                
                buffer = bufferTmp;
            } else {
            	// Same row copy at 3 bytes per pixel, used whenever format is not 4.
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 3));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 3);
                byte[] tempBuffer = new byte[m_nWidth * 3];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 3;
                    int nDestIndex = (m_nFullWidth * i + 0) * 3;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 3 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 3 * m_nWidth);
                }
                
                buffer = bufferTmp;
            }
            
     		// A new texture name is generated for the padded upload, as on the unpadded path.
     		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
			
            // The row puts left the position after the last row; rewinding lets glTexImage2D read
            // from the first texel.
            buffer.position(0);
            // The GL format must match the bytes per pixel used in the copy, 4 for RGBA and 3 for
            // RGB, or the upload would read rows at the wrong stride.
            if (format == 4){
            	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nFullWidth, m_nFullHeight,
       					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
	        } else {
	        	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, m_nFullWidth, m_nFullHeight,
		   					 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, buffer);      
	        }
            SetName(name_);
            
            return 1;
        }  
    }

    /**
     * Follows the same steps and returns the same results as LoadTexture, including the mainFolder
     * path; filtering still depends on Platform.m_bFilteredTexture, not on this method's name.
     */
    public int LoadFilteredTexture(String name_) {
    	InputStream is = FileManager.OpenFile(Platform.mainFolder + name_);
    	if (is == null) return 0;
    	m_bm = BitmapFactory.decodeStream(is);
    	try { is.close(); } catch (IOException e) {}
    	
    	System.out.println("Loading " + name_);

    	m_nWidth = m_bm.getWidth();
    	m_nHeight = m_bm.getHeight();
        
        // Same bytes-per-pixel rule as LoadTexture: 16-bit bitmaps are widened to RGBA, and any
        // other value below 4 is treated as 3.
        int format = m_bm.getRowBytes() / m_nWidth;
        if (format == 2) {
        	// A 16-bit config (565 or 4444) is widened to RGBA, which the padded upload can copy.
        	m_bm = m_bm.copy(Bitmap.Config.ARGB_8888, false);
        	format = 4;
        }
        if (format < 4) {
        	format = 3;
        }
        
        Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * format));
        ByteBuffer buffer = ByteBuffer.allocate(m_bm.getWidth() * m_bm.getHeight() * format);
        m_bm.copyPixelsToBuffer(buffer);
        
        // Power-of-two sizes are uploaded straight from the bitmap, with the scale factors set to
        // 1.
        if ((IsGoodSize(m_nWidth)) && (IsGoodSize(m_nHeight))) {
        	m_nFullWidth = m_nWidth;
        	m_nFullHeight = m_nHeight;
            
            m_fScaleX = 1.0f;
            m_fScaleY = 1.0f;
            
	 	    m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		
		 	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bm, 0);

		    SetName(name_);
		    
		    return 1;
        } else {
        	// Other sizes are padded up to powers of two, and their rows are copied into a
        	// zero-filled buffer as in LoadTexture.
        	m_nFullWidth = FindGoodSizeFor(m_nWidth);
        	m_nFullHeight = FindGoodSizeFor(m_nHeight);
        	
            m_fScaleX = (float)m_nWidth / (float)m_nFullWidth; 
            m_fScaleY = (float)m_nHeight / (float)m_nFullHeight;
            
            ByteBuffer finalBuffer;
            
            if (format == 4) {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 4));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 4);
            	byte[] tempBuffer = new byte[m_nWidth * 4];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 4;
                    int nDestIndex = (m_nFullWidth * i + 0) * 4;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 4 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 4 * m_nWidth);
                }
                
                // finalBuffer holds the padded pixels that the upload below reads.
                finalBuffer = bufferTmp;
            } else {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 3));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 3);
                byte[] tempBuffer = new byte[m_nWidth * 3];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 3;
                    int nDestIndex = (m_nFullWidth * i + 0) * 3;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 3 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 3 * m_nWidth);
                }
                
                finalBuffer = bufferTmp;
            }
            
     		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
			
            // Rewound before upload, since the row copies moved its position.
            finalBuffer.position(0);
            if (format == 4){
            	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nFullWidth, m_nFullHeight,
       					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, finalBuffer);
	        } else {
	        	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, m_nFullWidth, m_nFullHeight,
		   					 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, finalBuffer);      
	        }
            SetName(name_);
            
            return 1;
        }
    }

    /**
     * Same as LoadTexture but reads from Platform.mainFolder3D and marks the texture as 3D.
     */
    public int LoadTexture3D(String name_) {
        InputStream is = FileManager.OpenFile(Platform.mainFolder3D + name_);
        if (is == null) return 0;
        
        // Set as soon as the file opens, before decoding, so a later Restore looks in the 3D
        // folder; a missing file leaves the flag unchanged.
        m_b3D = true;
        m_bm = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException e) {}

        System.out.println("Loading " + name_);

        m_nWidth = m_bm.getWidth();
        m_nHeight = m_bm.getHeight();
        
        // Bytes per pixel from the row stride, with the same 16-bit widening and 3-byte fallback
        // as the other loaders.
        int format = m_bm.getRowBytes() / m_nWidth;
        if (format == 2) {
        	// A 16-bit config (565 or 4444) is widened to RGBA, which the padded upload can copy.
        	m_bm = m_bm.copy(Bitmap.Config.ARGB_8888, false);
        	format = 4;
        }
        if (format < 4) {
        	format = 3;
        }
        Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * format));
        ByteBuffer buffer = ByteBuffer.allocate(m_bm.getWidth() * m_bm.getHeight() * format);
        m_bm.copyPixelsToBuffer(buffer);
        
        // Unpadded upload from the bitmap when both sides are powers of two from 2 to 2048.
        if ((IsGoodSize(m_nWidth)) && (IsGoodSize(m_nHeight))) {
        	m_nFullWidth = m_nWidth;
        	m_nFullHeight = m_nHeight;
            
            m_fScaleX = 1.0f;
            m_fScaleY = 1.0f;
            
	 		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		
		 	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bm, 0);

		    SetName(name_);
		    
		    return 1;
        } else {
        	// Padded sizes and scale factors, as in LoadTexture: a 100x60 image becomes 128x64,
        	// with scales 0.78125 and 0.9375.
        	m_nFullWidth = FindGoodSizeFor(m_nWidth);
        	m_nFullHeight = FindGoodSizeFor(m_nHeight);
        	
            m_fScaleX = (float)m_nWidth / (float)m_nFullWidth; 
            m_fScaleY = (float)m_nHeight / (float)m_nFullHeight;
            
            ByteBuffer finalBuffer;
            
            if (format == 4) {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 4));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 4);
            	byte[] tempBuffer = new byte[m_nWidth * 4];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 4;
                    int nDestIndex = (m_nFullWidth * i + 0) * 4;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 4 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 4 * m_nWidth);
                }
                
                // The padded copy replaces the packed pixels as the upload source.
                finalBuffer = bufferTmp;
            } else {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 3));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 3);
                byte[] tempBuffer = new byte[m_nWidth * 3];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 3;
                    int nDestIndex = (m_nFullWidth * i + 0) * 3;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 3 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 3 * m_nWidth);
                }
                
                finalBuffer = bufferTmp;
            }
            
     		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
			
            // Rewound so the upload starts at the first texel.
            finalBuffer.position(0);
            if (format == 4){
            	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nFullWidth, m_nFullHeight,
       					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, finalBuffer);
	        } else {
	        	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, m_nFullWidth, m_nFullHeight,
		   					 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, finalBuffer);      
	        }
            SetName(name_);
            
            return 1;
        }  
    }

    /**
     * Follows the same steps and returns the same results as LoadTexture3D: the 3D folder, the 3D
     * flag, and filtering from the platform flag.
     */
    public int LoadFilteredTexture3D(String name_) {
    	InputStream is = FileManager.OpenFile(Platform.mainFolder3D + name_);
    	if (is == null) return 0;
    	
    	// Marks the texture for 3D reloading only after the file has opened.
    	m_b3D = true;
    	m_bm = BitmapFactory.decodeStream(is);
    	try { is.close(); } catch (IOException e) {}
    	
    	System.out.println("Loading " + name_);

    	m_nWidth = m_bm.getWidth();
    	m_nHeight = m_bm.getHeight();
    	
    	// Bytes per pixel from the bitmap stride, widened or clamped as in the other loaders.
    	int format = m_bm.getRowBytes() / m_nWidth;
        if (format == 2) {
        	// A 16-bit config (565 or 4444) is widened to RGBA, which the padded upload can copy.
        	m_bm = m_bm.copy(Bitmap.Config.ARGB_8888, false);
        	format = 4;
        }
        if (format < 4) {
        	format = 3;
        }
        
        Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * format));
        ByteBuffer buffer = ByteBuffer.allocate(m_bm.getWidth() * m_bm.getHeight() * format);
        m_bm.copyPixelsToBuffer(buffer);
        
        // Power-of-two images take the direct bitmap upload.
        if ((IsGoodSize(m_nWidth)) && (IsGoodSize(m_nHeight))) {
        	m_nFullWidth = m_nWidth;
        	m_nFullHeight = m_nHeight;
            
            m_fScaleX = 1.0f;
            m_fScaleY = 1.0f;
            
	 	    m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		
		 	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_bm, 0);

		    SetName(name_);
		    
		    return 1;
        } else {
        	// Other sizes are padded to powers of two, with scale factors recorded for GetU/GetV.
        	m_nFullWidth = FindGoodSizeFor(m_nWidth);
        	m_nFullHeight = FindGoodSizeFor(m_nHeight);
        	
            m_fScaleX = (float)m_nWidth / (float)m_nFullWidth; 
            m_fScaleY = (float)m_nHeight / (float)m_nFullHeight;
            
            ByteBuffer finalBuffer;
            
            if (format == 4) {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 4));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 4);
            	byte[] tempBuffer = new byte[m_nWidth * 4];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 4;
                    int nDestIndex = (m_nFullWidth * i + 0) * 4;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 4 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 4 * m_nWidth);
                }
                
                finalBuffer = bufferTmp;
            } else {
            	Log.i("CGTexture", name_ + " - W:" + m_nFullWidth + ",H:" + m_nFullHeight + ",MEM:" + (m_nFullWidth * m_nFullHeight * 3));
            	ByteBuffer bufferTmp = ByteBuffer.allocate(m_nFullWidth * m_nFullHeight * 3);
                byte[] tempBuffer = new byte[m_nWidth * 3];
                
                for (int i = 0 ; i < m_nHeight; i++) {
                    int nSourceIndex = (m_nWidth * i + 0) * 3;
                    int nDestIndex = (m_nFullWidth * i + 0) * 3;
                    
                    buffer.position(nSourceIndex);
                    buffer.get(tempBuffer, 0, 3 * m_nWidth);            
                    
                    bufferTmp.position(nDestIndex);
                    bufferTmp.put(tempBuffer, 0, 3 * m_nWidth);
                }
                
                // finalBuffer is the zero-padded copy that is uploaded below.
                finalBuffer = bufferTmp;
            }
            
     		m_TextureID = new int[1];
		    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
		
		    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
	
		    if (Platform.m_bFilteredTexture) {
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    } else {
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    }
		
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
			
            // Position reset needed after the row copies.
            finalBuffer.position(0);
            if (format == 4){
            	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nFullWidth, m_nFullHeight,
       					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, finalBuffer);
	        } else {
	        	OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, m_nFullWidth, m_nFullHeight,
		   					 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, finalBuffer);      
	        }
            // The stored name lets Restore reload from the 3D folder.
            SetName(name_);
            
            return 1;
        }
    }

    /**
     * Create texture filled with a single color
     *
     * @param name_ - texture name
     * @return 1
     */
    public int CreateEmptyTexture(int dx, int dy, int nColor, String name_) {
    	// Builds a dx by dy texture with every texel set to nColor. There is no power-of-two
    	// padding, m_bm is not set, and the padded size and scale factors keep their earlier
    	// values.
    	m_nWidth = dx;
    	m_nHeight = dy;
    	// One int per texel, indexed by row * width + column; a 4x2 texture fills eight ints.
    	int tempInt[] = new int[m_nWidth * m_nHeight];
    	for (int i = 0; i < m_nHeight; i++) {
    		for (int j = 0; j < m_nWidth; j++) {
    			tempInt[m_nWidth * i + j] = nColor;
    		}
    	}
    	
    	IntBuffer buffer = IntBuffer.allocate(m_nWidth * m_nHeight);
        buffer.put(tempInt, 0, m_nWidth * m_nHeight);        
        // Rewound after the put so the upload reads from the first texel.
        buffer.position(0);
        
 		m_TextureID = new int[1];
	    OpenGLRenderer.GL.glGenTextures(1, m_TextureID, 0);
	
	    OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);

		if (Platform.m_bFilteredTexture) {
	    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	    	OpenGLRenderer.GL.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	    } else {
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	    }
	     	
    	OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		OpenGLRenderer.GL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

		// Each int is read as one texel of four unsigned bytes, so nColor packs all four RGBA
		// channels; the dx and dy values go to GL unpadded.
		OpenGLRenderer.GL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, m_nWidth, m_nHeight,
					 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);         
	      
       
        // Restore later reloads by this name from a file, so the colour fill itself is not
        // rebuilt.
        SetName(name_);
        
        return 1;
    }

    /**
     * Clear resources occupied by texture
     */
    public void Clear() {
        // The GL texture is deleted only when a name exists, so calling Clear twice is harmless.
        if (m_TextureID != null)
            OpenGLRenderer.GL.glDeleteTextures(1, m_TextureID, 0);
        
        // With both the bitmap and the texture name null, the next Activate call reloads through
        // Restore.
        m_bm  = null;
        m_TextureID = null;
    }

    /**
     * Restore texture data
     * @return result of reloading the texture
     */
    public int Restore() {
    	// Reloads using the stored name: 3D textures come only from LoadTexture3D. Other textures
    	// try LoadTexture first, and fall back to LoadDDSTexture when that returns 0.
    	int nRes;
    	if (m_b3D) {
    		nRes = LoadTexture3D(m_szName);
    	} else {
    		nRes = LoadTexture(m_szName);
    		// LoadTexture returns 0 only when the file cannot be opened, so a missing "wall.png"
    		// leads to loading "wall.dds".
    		if (nRes <= 0) {
    			nRes = LoadDDSTexture(m_szName);
    		}    		
    	}
    	
    	return nRes;
    }

    /**
     * Make this texture active
     */
    public void Activate() {
        // Reloads only when both the bitmap and the texture name are null, which is the state
        // after Clear or before any load.
        if ((m_bm == null) && (m_TextureID == null)) {
            Restore();
        }
        // Needs a texture name here: a bitmap set through SetBitmap without a loader, or a Restore
        // that returned 0, leaves m_TextureID null and this index throws.
        OpenGLRenderer.GL.glBindTexture(GL10.GL_TEXTURE_2D, m_TextureID[0]);
    }

    /**
     * Returns bitmap
     * @return  Texture bitmap
     */
    public Bitmap GetBitmap() {
        // Returns the decoded, unpadded bitmap; it is null after Clear, and CreateEmptyTexture and
        // LoadDDSTexture do not set it.
        return m_bm;
    }

    /**
     * Set texture name
     *
     * @param name_ - new texture name
     */
    public void SetName(String name_) {
        // Restore and IsLightMap both read this name, so changing it changes which file a later
        // reload opens.
        m_szName = name_;
    }

    /**
     * Returns texture name
     * @return texture name
     */
    public String GetName() {
        return m_szName;
    }

    /**
     * Returns texture width
     * @return texture width
     */
    public int GetWidth() {
        // The image width, not the padded GPU width held in m_nFullWidth.
        return m_nWidth;
    }

    /**
     * Returns texture height
     * @return texture height
     */
    public int GetHeight() {
        // The image height; the padded height is in m_nFullHeight.
        return m_nHeight;
    }
}
