package jv.thirdParty.acmeEncoders;

/**
 * Helper class for IntHashtable.
 * The actual entries are stored in entries of this class.
 */
class IntHashtableEntry {
    int m_hash;
    int m_key;
    Object m_value;
    IntHashtableEntry m_next;

    protected Object clone() {
        IntHashtableEntry entry = new IntHashtableEntry();
        entry.m_hash = m_hash;
        entry.m_key = m_key;
        entry.m_value = m_value;
        // Copies the whole chain recursively, one call per entry; values are shared, not cloned.
        entry.m_next = m_next != null ? 
            (IntHashtableEntry) m_next.clone() : null;
        return entry;
    }
}
