/*
 * Loads a tab-separated text file into a table of string rows and serves lookups by row and
 * column. LoadFromFile reads the whole stream, splits it into lines on \r, \n or \r\n, and hands
 * each line to TxtFormatParamsRow, which splits it on tabs. A row is kept only if its column count
 * matches the first row kept during that call; other rows are logged and dropped. Rows accumulate
 * across calls because the vector is never cleared, and after Destroy every method fails on the
 * null vector.
 */
package dormerix.core;

import dormerix.system.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class TxtFormatParams
{

    public TxtFormatParams()
    {
        m_Vector = new Vector();
    }

    public void Destroy()
    {
        m_Vector.removeAllElements();
        m_Vector = null;
    }

    // return column index in specified row
    public int FindColumn( int nRowIndex, String str )
    {
        TxtFormatParamsRow trpr = ( TxtFormatParamsRow ) m_Vector.elementAt( nRowIndex );
        return trpr.Find( str );
    }

    public String Get( int nRowIndex, int nColumnIndex )
    {
        return ( ( TxtFormatParamsRow ) m_Vector.elementAt( nRowIndex ) ).GetColumn( nColumnIndex );
    }

    public int GetRows()
    {
        return m_Vector.size();
    }

    /**
     * Reads row 0, so it throws on an empty table.
     */
    public int GetColumns()
    {
        return ( ( TxtFormatParamsRow ) m_Vector.elementAt( 0 ) ).GetSize();
    }

    ///////////////////////////////////////////////////////////

    public boolean LoadFromFile( String csFileName )
    {
        StringBuffer sb = new StringBuffer();
        InputStream is = FileManager.OpenFile( csFileName );

        try
        {
            int ch;
            while ( ( ch = is.read() ) != -1 )
            {
                // Each byte becomes one char as is (0..255), so multibyte text is not decoded.
                sb.append( ( char ) ch );

            } // while

        } // try
        catch ( IOException e )
        {
            // A read error is only printed; parsing goes on with whatever was read, and the method
            // still returns true.
            e.printStackTrace();

        } // catch(IOException e)

        try
        {
            is.close();
        } // try
        catch ( IOException e )
        {
            e.printStackTrace();

        } // catch(IOException e)

        // podziel na wiersze
        Vector vector = new Vector();

        StringBuffer sub = new StringBuffer();

        int nLength = sb.length();

        /////////////////////////////////////////////////////////


        for ( int i = 0; i < nLength; i++ )
        {
            char c = sb.charAt( i );

            // Empty lines are kept as empty strings, which later become one-column rows.
            if ( ( c == '\r' )
                    || ( c == '\n' ) ) // full row
            {
                String s = sub.toString();

                vector.addElement( s );
                // StringBuffer.delete clamps the end to the buffer's own length, so passing sb's
                // larger length still empties sub.
                sub.delete( 0, sb.length() );

                // skip the '\n' of a "\r\n" pair
                if ( ( c == '\r' ) && ( i + 1 < nLength ) && ( sb.charAt( i + 1 ) == '\n' ) )
                {
                    i++;
                }

            } // if
            else
            {
                sub.append( c );

            }
        }
        // zapisz ostatni wiersz
        if ( sub.length() > 0 ) // jest cos w buforze
        {
            String s = sub.toString();

            vector.addElement( s );

            sub.delete( 0, sb.length() ); // wyczysc bufor

        } // if

        /////////////////////////////////////////////////////////
        // teraz rozbij wiersze na kolumny
        int nS = vector.size();
        int nLL = 0;

        for ( int i = 0; i < nS; i++ )
        {
            TxtFormatParamsRow row = new TxtFormatParamsRow();
            int nL = row.CreateFromString( ( String ) vector.elementAt( i ) );

            // Example: with a three-column first row, a blank line parses to one column and is
            // skipped with a log entry.
            if ( ( nLL > 0 ) && ( nL != nLL ) )
            {
                Log.DEBUG_LOG( Log.LOG_INFOS, "ZLY ROZMIAR KOLUMN w pliku " + csFileName + " w linii " + ( String ) vector.elementAt( i ) );
                continue;

            } // if
            else
            {
                nLL = nL;
                m_Vector.addElement( row );

            } // else

        } // for

        return true;
    } // LoadFromFile( String csFileName )


    ///////////////////////////////////////////////////////////
    //
    //  Data...
    //
    ///////////////////////////////////////////////////////////

    private Vector m_Vector = null;

} // class TxtFormatParams
