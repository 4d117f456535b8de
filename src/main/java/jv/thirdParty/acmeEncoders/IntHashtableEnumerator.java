/*
 * Enumerates an IntHashtable's entries by scanning the bucket array from the last index down to
 * zero and following each bucket's m_next chain. It returns the keys boxed as Integer or the
 * values, depending on m_keys.
 */
package jv.thirdParty.acmeEncoders;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerator over the keys or the values of an IntHashtable.
 */
class IntHashtableEnumerator implements Enumeration {
    
    boolean m_keys;
    int m_index;
    IntHashtableEntry[] m_table;
    IntHashtableEntry m_entry;

    IntHashtableEnumerator(IntHashtableEntry[] table, boolean keys) {
        m_table = table;
        m_keys = keys;
        m_index = table.length;
    }

    public boolean hasMoreElements() {
        if (m_entry != null)
            return true;
        // m_entry holds the pending entry; both methods advance m_index past empty buckets, so
        // either may be called first.
        while (m_index-- > 0)
            if ((m_entry = m_table[m_index]) != null)
                return true;
        return false;
    }

    public Object nextElement() {
        if (m_entry == null) while ((m_index-- > 0) && ((m_entry = m_table[m_index]) == null));
        if (m_entry != null) {
            IntHashtableEntry e = m_entry;
            m_entry = e.m_next;
            return m_keys ? new Integer(e.m_key) : e.m_value;
        }
        throw new NoSuchElementException("IntHashtableEnumerator");
    }
}
