/*
 * Holds one line of a table as a list of column strings. CreateFromString splits on tabs and
 * appends to the columns already held, returning the new total. Because n tabs always give n+1
 * columns, "a\t\tb" yields "a", "", "b", and an empty string yields one empty column. GetColumn
 * returns "" for an index past the end. Find compares by content through interning, returning the
 * first match or -1.
 */
package dormerix.core;

import java.util.Vector;

class TxtFormatParamsRow
{

    public TxtFormatParamsRow()
    {
        m_Row = new Vector();
    }

    public void Destroy()
    {
        m_Row.removeAllElements();
        m_Row = null;
    }

    public int AddColumn( String str )
    {
        m_Row.addElement( str );
        return m_Row.size() - 1;
    }

    public String GetColumn( int nColumn )
    {
        if ( nColumn >= m_Row.size() )
        {
            return new String( "" );

        } // if

        return ( String ) m_Row.elementAt( nColumn );
    }

    // return column index or -1 if not found
    public int Find( String str )
    {
        int nS = m_Row.size();

        for ( int i = 0; i < nS; i++ )
        {
            // Interned strings are identical exactly when their contents are equal, so == here
            // works as equals; a null str throws.
            if ( GetColumn( i ).intern() == str.intern() )
            {
                return i;

            } // if

        } // for

        return -1;
    }

    public int CreateFromString( String str )
    {
        int nL = str.length();

        int j = 0;

        ////////////////////////////////////////////////////////

        StringBuffer sub = new StringBuffer();

        while ( j < nL )
        {
            char cc = str.charAt( j );

            if ( cc == '\t' )
            {
                String szX = sub.toString();
                j++;

                m_Row.addElement( szX );
                sub.delete( 0, sub.length() );

            } // if
            else
            {
                sub.append( cc );
                j++;

            }

        } // while

        String szX = sub.toString();

        m_Row.addElement( szX );

        return m_Row.size();
    }

    public int GetSize()
    {
        return m_Row.size();
    }

    ///////////////////////////////////////////////////////////
    //
    //  Data...
    //
    ///////////////////////////////////////////////////////////
    private Vector m_Row = null;

} // class TxtFormatParamsRow
