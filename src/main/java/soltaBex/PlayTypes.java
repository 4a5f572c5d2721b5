package soltaBex;

/**
 * Play categories. The Greek comments are the display labels.
 */
public enum PlayTypes {
    Festival(0),             // Φεστιβάλ
    Theater(1),              // Θέατρο
    Music(2),                // Συναυλία
    Sports(3),               // Αθλητισμός
    Dance(4),                // Χορός
    Conference(5),           // Συνέδριο
    Cinema(6),               // Σινέμα
    Show(7),                 // Show
    Musical(8),              // Μιούζικαλ
    Opera(9),                // Όπερα
    Public(10),              // Δημόσιο
    MultipleEvents(11),      // Πολλαπλά events
    Happennings(12),         // Happenings
    Art(13),                 // Τέχνη
    Streaming(14),           // Ζωντανή μετάδοση
    Tour(15),                // Εκδρομή
    Movie(16),               // Ταινία
    Restaurant(17),          // Εστιατόριο
    EscapeRoom(18);          // Escape Room

    /**
     * index is set explicitly, so reordering constants keeps each index. Gson still writes an enum
     * by its name, not its index.
     */
    private int index;

    private PlayTypes(int i){
        index = i;
    }

    /**
     * Runs 0 to 18, in declaration order.
     */
    public int index(){
        return index;
    }

}
