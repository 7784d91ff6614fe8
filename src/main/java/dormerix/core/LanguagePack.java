/*
 * Loads localized texts from a packed binary file and finds them by text key. create opens the
 * file; deserializeLanguagePack reads the key table, then walks every language block, decoding
 * only the selected one and skipping the rest by their length prefixes. Translations are mapped
 * through the default font's character table, so that font must be loaded first. Shared static
 * buffers cap every string at 1536 units.
 */
package dormerix.core;

import dormerix.system.FileManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class LanguagePack {
	private int   numLanguages;
	private int   numStringID;
	private Vector stringHashIDs;
	/**
	 * Numeric ids and font ids are read for each key, but lookups go through stringHashIDs alone.
	 */
	private int []stringIDs = null;
	private int []fontIDs = null;
	private Vector stringTranslations;
	private Vector stringTranslationsFonts;    
	private String languageNames[];

    public int getNumLanguages() {
        return numLanguages;    
    }

    /**
     * Updated only after a pack has loaded without an exception.
     */
    public static int currentLanguageID = -1;
        
    private static final int MAX_STRING_LETTERS = 1536;
    /**
     * One set of buffers serves every read; String construction copies from them, so each returned
     * string is independent of later reads.
     */
    private static char[] charBuffer = new char[MAX_STRING_LETTERS];
    private static byte[] byteBuffer = new byte[MAX_STRING_LETTERS];
    private static byte[] byteBuffer2 = new byte[MAX_STRING_LETTERS * 2];
        
	/**
	 * Returns null if the file cannot be opened or if any exception occurs while reading; the
	 * stream is closed in both cases.
	 */
	public static LanguagePack create(String langPackFilename, int selectedLanguage) {
        LanguagePack lp = new LanguagePack();
        InputStream is = null;
        try {
			if (is == null)     
			{
                System.out.println("LanguagePack info: gameTexts.EEE - null on server !!!");
                // use local file instead
                is = FileManager.OpenFile(langPackFilename);
            }
			if (is == null) return null;

			DataInputStream dis = new DataInputStream(is);
            
			lp.deserializeLanguagePack(dis, selectedLanguage);   

			dis.close();
			
			currentLanguageID = selectedLanguage;
        }
        catch (Exception e) {            
            Log.DEBUG_LOG(Log.LOG_INFOS, "Error when loading lang pack!");
            e.printStackTrace(); 
            lp = null;            
            try { if (is != null) is.close(); } catch (IOException ioe) {}
        } 
        return lp;
    }
	
	/**
	 * Linear search over the keys; a match returns the entry at the same index in the translations
	 * of the language loaded by create. If that language index matched no block, the translations
	 * are null, the lookup throws inside the try, and NO_STRING_FOUND is returned.
	 */
	public String getTranslatedString(int languageID, String stringID) {
        String returnedString = "NO_STRING_FOUND";
        int currentIndex = 0;
        
		if (languageID >= numLanguages) {
			languageID = 0;
		}

        try {
            for(currentIndex = 0; currentIndex < stringHashIDs.size(); currentIndex++) {
                String stringHash = (String)(stringHashIDs.elementAt(currentIndex));
                if (stringHash.compareTo(stringID) == 0) {
                    returnedString = (String)(stringTranslations.elementAt(currentIndex));
                    return returnedString;
                }
            }        
        } catch (Exception e) {
            returnedString = "NO_STRING_FOUND";
            Log.DEBUG_LOG(Log.LOG_INFOS, "Exception when taking string: "+languageID+","+stringID+","+currentIndex);
        }
            
		return returnedString;
	}

    /**
     * File layout, with big-endian ints: key count, then for each key an id, a byte-string key and
     * a font id; then a language count, and for each language a name, one 16-bit string per key, a
     * font count and byte-string font names.
     */
    private void deserializeLanguagePack(DataInputStream dis, int selectedLanguage) throws IOException {
		// read encoded strings
		numStringID = dis.readInt();
		Log.DEBUG_LOG(Log.LOG_GAME_DATA, "Number of stringIDs = " + numStringID);
		stringIDs = new int[numStringID];
        stringHashIDs = new Vector();
		fontIDs = new int[numStringID];
		for(int i = 0; i < numStringID; i++) {
			stringIDs[i] = dis.readInt();
            stringHashIDs.addElement(deSerializeString(dis));
			fontIDs[i] = dis.readInt();
			Log.DEBUG_LOG(Log.LOG_GAME_DATA, "(StringID, FontID) = " + stringIDs[i] + "," + fontIDs[i]);
		}
		
		// read the translations for each string
		numLanguages = dis.readInt();
		Log.DEBUG_LOG(Log.LOG_INFOS, "Number of languages = " + numLanguages);
		languageNames = new String[numLanguages];
		stringTranslations = null; // start with a null Vector
		stringTranslationsFonts = null;
		for(int i = 0; i < numLanguages; i++) {
			String languageName = deSerializeString2(dis); // language names in Unicode
			Log.DEBUG_LOG(Log.LOG_INFOS, "Language: " + languageName);
			languageNames[i] = languageName;
			// Vectors are created only for the matching block, so an out-of-range selectedLanguage
			// leaves them null.
			if(selectedLanguage == i) {
				stringTranslations = new Vector();
			}
			for(int k = 0; k < numStringID; k++) {
				Log.DEBUG_LOG(Log.LOG_GAME_DATA, "Decoding string: " + (String)(stringHashIDs.elementAt(k)));
				if(selectedLanguage == i) {
					String stringTranslation = deSerializeAndDecodeString(dis);
					Log.DEBUG_LOG(Log.LOG_GAME_DATA, "String translation: " + stringTranslation + "  [langID,index]=" + i + "," + k);
					stringTranslations.addElement(stringTranslation);			
				} else {
					// only read a few bytes
					skipShortsString(dis);
				}
			}
			
			// read fonts
			int numFonts = dis.readInt();
			if(selectedLanguage == i) {
				stringTranslationsFonts = new Vector();
			}
			Log.DEBUG_LOG(Log.LOG_INFOS, "Num fonts for language: " + numFonts);
			for(int j = 0; j < numFonts; j++) {
				if(selectedLanguage == i) {
					String fontName = deSerializeString(dis);
					Log.DEBUG_LOG(Log.LOG_INFOS, "Font name: " + j + "," + fontName);
					stringTranslationsFonts.addElement(fontName);
				} else {
					// read a short string
					skipString(dis);
				}
			}
		}
	}

	/**
	 * Reads the whole string, however the stream splits it.
	 */
	public static String deSerializeString(DataInputStream dis) throws IOException {
		int nameStringLength = dis.readInt();
		// A length above 1536 makes readFully throw, and the load fails. The bytes are converted
		// with the platform default charset.
		dis.readFully(byteBuffer, 0, nameStringLength);
		return new String(byteBuffer, 0, nameStringLength);
	}
	
	public static String deSerializeString2(DataInputStream dis) throws IOException {
		int nameStringLength = dis.readInt();
		// Each character takes two bytes and only the second one of each pair is kept, so the name
		// keeps one byte per character.
		dis.readFully(byteBuffer2, 0, nameStringLength * 2);

		for (int i = 0; i < nameStringLength; i++)
			byteBuffer[i] = byteBuffer2[i * 2 + 1];

		return new String(byteBuffer, 0, nameStringLength);
	}
	
	public static String deSerializeAndDecodeString(DataInputStream dis) throws IOException {
		int nameStringLength = dis.readInt();
		System.out.println(">>>>" + nameStringLength);
		
		// A CR LF pair becomes one 0xFF newline marker, and the length drops by one so the
		// returned string has no trailing slot; a lone CR is kept together with the character
		// after it, and a CR in the last unit is kept alone.
		for(int i = 0; i < nameStringLength; i++) {
			short charUnicode = dis.readShort();
			if (charUnicode == (short)0x000D && i < nameStringLength - 1)
			{
				charUnicode = dis.readShort();
				if (charUnicode == (short)0x000A)
				{
					//we have \r\n found, we will use '\xFF' for the new line
					charBuffer[i]	  = (char)0xFF;
					nameStringLength --;
				}
				else
				{
					//we have only \r found and we need to keep it
					charBuffer[i]     = ApplicationData.defaultFont.getDecodedCharIndex(0x000D);
					charBuffer[i + 1] = ApplicationData.defaultFont.getDecodedCharIndex(charUnicode);
					i++;
				}
			}
			else
			{
				charBuffer[i] = ApplicationData.defaultFont.getDecodedCharIndex(charUnicode);
			}
        }
        
		return new String(charBuffer, 0, nameStringLength);
	}
	
	/**
	 * Skips a length-prefixed byte string; skipShortsString does the same for 2-byte units, so the
	 * stream stays aligned with the next field.
	 */
	public static void skipString(DataInputStream dis) throws IOException {
		int nameStringLength = dis.readInt();
		dis.skip(nameStringLength);
	}
	
	public static void skipShortsString(DataInputStream dis) throws IOException {
		int nameStringLength = dis.readInt();
		dis.skip(nameStringLength * 2);
	}

}
