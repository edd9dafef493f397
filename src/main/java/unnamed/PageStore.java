package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** The saved pages of bot settings, one record each in the phone's record store. */
public final class PageStore {

    private static final String STORE = "pages";
    private static PageStore instance;
    public ObjectList pages = new ObjectList();

    public static PageStore getInstance() {
        if (instance == null) {
            instance = new PageStore();
        }
        return instance;
    }

    private PageStore() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            RecordEnumeration records = rs.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                SavedPage page = new SavedPage(in.readUTF(), in.readInt(), in.readUTF());
                page.recordId = id;
                this.pages.addElement(page);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSaved(String name) {
        return this.find(name) != null;
    }

    public SavedPage find(String name) {
        for (int i = 0; i < this.pages.size(); i++) {
            SavedPage page = (SavedPage) this.pages.elementAt(i);
            if (page.name.equals(name)) {
                return page;
            }
        }
        return null;
    }

    /** Saves the settings text as a new page of the player's, named "Trang" and the first free number. */
    public SavedPage addPage(String text) {
        int number = 1;
        while (this.isSaved("Trang " + number)) {
            number++;
        }
        SavedPage page = new SavedPage("Trang " + number, 2, text);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(page.name);
            out.writeInt(page.type);
            out.writeUTF(page.text);
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            page.recordId = rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        this.pages.addElement(page);
        return page;
    }

    /** Deletes the named page from the record store. */
    public void removePage(String name) {
        SavedPage page = this.find(name);
        if (page == null) {
            return;
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            rs.deleteRecord(page.recordId);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
