package dormerix.core;

import java.io.DataInputStream;
import java.util.Vector;

public class Utils
{
    private static float []	cos_Table = new float[ 360 ];
    private static float []	sin_Table = new float[ 360 ];

    public static String importString( DataInputStream dis )
    {
        String s = null;

        try
        {
            int   nL            = dis.readInt();
            char  szChars[]   = new char[ nL ];

            for ( int j = 0; j < nL; j++ )
            {
                char b = (char) dis.readByte();
                szChars[ j ] = b;

            } // for
            
            return new String( szChars );

        } // try
        
        catch ( Exception e )
        {}

        return s;
        
    } // importString( DataInputStream dis )


    ///////////////////////////////////////////////////////////


    public static float Lerp( float f1, float f2, float d )
    {
        return ( 1.f - d ) * f1 + ( f2 * d );

    } // Lerp(...)


    ///////////////////////////////////////////////////////////


    public static int          CLAMP_INT (int value, int min, int max)
    {
        if (value >= min)
        {
            if (value > max)
            {
                min = max;
            }
            else
            {
                min = value;
            }
        }

        return min;

    } // CLAMP_INT(...)



    public static boolean isPointInRect(int x,int y,int x0,int y0,int xk,int yk)
    {
        return (x > x0) && (x < xk) && (y > y0) && (y < yk);
    }

    public static boolean isPointInRect2(int x,int y,int x0,int y0,int w,int h)
    {
        return isPointInRect(x, y, x0, y0, x0 + w, y0 + h);
    }

    public static boolean parseNetResults( Vector outNicks,Vector outTimes, String textToParse )
    {
        int indexOfDolar = 0;
        while (true)
        {
           int currentIndex = textToParse.indexOf( '$', indexOfDolar );
           if ( currentIndex == -1)
           {
              return true;
           }

           outNicks.addElement(textToParse.substring(indexOfDolar, currentIndex));
           indexOfDolar = currentIndex + 1;
           currentIndex = textToParse.indexOf( '$', indexOfDolar );

           if ( currentIndex == -1)
           {
              return false;
           }
           outTimes.addElement(textToParse.substring(indexOfDolar, currentIndex));
           indexOfDolar = currentIndex + 1;
        }
    }

    public static String urlEncoder( String s )
    {
        if (s != null)
        {
            StringBuffer sb = new StringBuffer(s.length() * 3);
            try
            {
                for (int i = 0; i < s.length(); ++i)
                {
                    char c = s.charAt(i);
                    if (c == '&')
                    {
                        sb.append("&");
                        continue;
                    }
                    if (c == ' ')
                    {
                        sb.append('+');
                    }
                    else if (((c >= ',') && (c <= ';')) || ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z')) || (c == '_') || (c == '?'))
                    {
                        sb.append(c);
                    }
                    else if (c > '\u00ff')
                    {
                        // Above one byte: each byte of its UTF-8 form becomes its own escape.
                        byte[] bytes = String.valueOf(c).getBytes("UTF-8");
                        for (int b = 0; b < bytes.length; ++b)
                            sb.append('%').append(Integer.toHexString((bytes[b] & 0xff) | 0x100).substring(1));
                    }
                    else
                    {
                        sb.append('%');
                        if (c > '\u000f')
                        {
                            sb.append(Integer.toHexString(c));
                            continue;
                        }
                        sb.append("0" + Integer.toHexString(c));
                    }
                }

            }
            catch (Exception e)
            {
                return null;
            }

            s = sb.toString();
        }
        return s;
    }

    public static boolean intersection( float x1,float y1,float x2,float y2,float x3,float y3, float x4,float y4)
    {
      float d = (y4-y3)*(x2-x1) - (x4-x3)*(y2-y1);
      if (d == 0)
      {
          return false;
      }

      float xi = ((x4-x3)*(y1-y3)-(y4-y3)*(x1-x3))/d;
      float yi = ((x2-x1)*(y1-y3)-(y2-y1)*(x1-x3))/d;

      return (( xi > 0  ) && ( xi < 1 ) && ( yi > 0 ) && ( yi < 1 ));

    }

    public static float distToLine( float x0,float y0,float x1,float y1,float x2,float y2)
    {
        return Math.abs((x2-x1)*(y1-y0)-(x1-x0)*(y2-y1))/(float)Math.sqrt( ( (x2-x1)*(x2-x1) ) + ( (y2-y1)*(y2-y1) ) );
    }

    ///////////////////////////////////////////////////////////

    // trygonometria

    public static void initTRIGONOMETRY()
    {
	for ( int i = 0; i < 360; i++ )
	{
		cos_Table[ i ] = (float)Math.cos( Math.toRadians( i ) );
		sin_Table[ i ] = (float)Math.sin( Math.toRadians( i ) );
        } 
    }

    public static float COS( float _angle )
    {
        int angle = ( (int) _angle ) % 360;

        if ( angle < 0 )
        {
            angle += 360;
        } 

        return ( cos_Table[ angle ] );
    }

    public static float SIN( float _angle )
    {
        int angle = ( (int) _angle ) % 360;

        if ( angle < 0 )
        {
            angle += 360;
        }
        
        return ( sin_Table[ angle ] );
        
    } // SIN( float _angle )

  //////////////////////////////////////////////////////////////

  public static String formatTimeAsc( long time )
  {
    StringBuffer sb = new StringBuffer();

    long seconds = time / 1000;

    long m = seconds / 60;

    long s = seconds % 60;

    long mm = ( time % 1000 ) / 10;

    if ( m < 10 )
    {
      sb.append( 0 );
    }

    sb.append( m );
    sb.append( ":" );

    if ( s < 10 )
    {
      sb.append( 0 );
    }

    sb.append( s );
    sb.append( ":" );

    if ( mm < 10 )
    {
      sb.append( 0 );
    }

    sb.append( mm );

    return sb.toString();
  }

  //////////////////////////////////////////////////////////////

  public static int getEncodedTextLines( String szEncodedString, Vector<String> vec )
  {
      String szTmp = szEncodedString;

      int nLines = 1;

      for ( int i = 0; i < szTmp.length(); ++i )
      {
          // jesli juz z kodem
          if ( ( szTmp.charAt( i ) == '\u00ff' ) )
          {
              // tzn ma kod na poczatku
              if ( i == 0 )
              {
                // to pusty napis
                vec.addElement( new String("") );

                // skroc o te start
                szTmp = szTmp.substring( 1 );

                // leci od nowa
                i = 0;
                i--; // bo ++
              }
              else
              {
                vec.addElement( szTmp.substring( 0, i ) );

                // skroc o te start
                szTmp = szTmp.substring( i + 1 );
                
                // leci od nowa
                i = 0;
                i--; // bo ++
              }

              // i inkrementuj liczbe linii
              nLines++;

          } // if
          else // albo linijka dobiegla konca
          if ( i == szTmp.length() - 1 )
          {
            // zapisz ostatni wiersz
            vec.addElement( szTmp );
          
          } // if

      } // for

      return nLines;
  }



    public static int getEncodedTextLines( int fontID, String newText,  Vector<String> vec, float textSize, float screenWidth)
    {
        float fTS = ApplicationData.getFontByID( fontID ).GetSize();
        ApplicationData.getFontByID( fontID ).SetSize( textSize );

        int currentIndex = 0;
        Vector textLines = new Vector();
      int end;
        char separator = '\u00ff';
      while (true)
      {
        end = newText.indexOf(separator, currentIndex);
        if (end == -1)
        {
          break;
        }
       textLines.addElement(newText.substring(currentIndex, end));
        currentIndex = end + 1;
      }
      if (currentIndex < newText.length())
      {
        textLines.addElement(newText.substring(currentIndex, newText.length()));
      }

      if ( textLines.size() == 0 )
      {
          textLines.addElement( newText );
      }    

      fitWidth(textLines, vec, screenWidth, fontID);
      ApplicationData.getFontByID( fontID ).SetSize( fTS );
      
      return vec.size();
    }
  
  public static void fitWidth( Vector inputLines, Vector<String> textLines, float screenWidth , int fontID)
  {
    String separator = ApplicationData.defaultFont.encodeDynamicString(" ");
    int i = 0;
    int currentIndex;
    int end;
    String spare = new String();
    while (i < inputLines.size())
    {
      String newText = (String)inputLines.elementAt(i);
      currentIndex = 0;
      String newLine = new String();
      while (true)
      {
        end = newText.indexOf(separator, currentIndex);
        if (end == -1)
        {
          break;
        }
        spare = newLine + newText.substring(currentIndex, end + 1);
        if ( ApplicationData.getFontByID( fontID ).GetStringWidth(spare) >= screenWidth)
        {
          textLines.addElement(newLine);
          newLine = newText.substring(currentIndex, end + 1);
        }
        else
        {
          newLine = newLine + newText.substring(currentIndex, end + 1);
        }
        currentIndex = end + 1;
      }
      spare = newLine + newText.substring(currentIndex);
      if ( ApplicationData.getFontByID( fontID ).GetStringWidth(spare) >= screenWidth)
      {
        textLines.addElement(newLine);
        textLines.addElement(newText.substring(currentIndex));
      }
      else
      {
        textLines.addElement(spare);
      }
      i++;
    }
  }
  
} // class Utils
