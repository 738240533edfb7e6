package oracle.owas.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of elements ranked by a quality value, such as the languages of an
 * Accept-Language header.
 */
public class Ranking
{
    private boolean descending;
    private Vector elements = new Vector();
    private Vector ranks = new Vector();

    /**
     * @param descending true to list the highest rank first, false the lowest
     */
    public Ranking(boolean descending)
    {
        this.descending = descending;
    }

    /**
     * Adds an element with its rank. It goes after the elements of the same
     * rank already added.
     */
    public void addElement(String element, float rank)
    {
        int i = 0;
        while (i < ranks.size())
        {
            float r = ((Float)ranks.elementAt(i)).floatValue();
            if (descending ? rank > r : rank < r)
                break;
            i++;
        }
        elements.insertElementAt(element, i);
        ranks.insertElementAt(Float.valueOf(rank), i);
    }

    /**
     * Returns the elements (Strings) in rank order.
     */
    public Enumeration values()
    {
        return elements.elements();
    }
}
