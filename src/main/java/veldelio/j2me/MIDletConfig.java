package veldelio.j2me;

import javax.microedition.rms.RecordStore;

/**
 * Settings live in record 1 of a named RecordStore as two bytes: AI level, then sound flag.
 */
public class MIDletConfig {

    // =
    // ===================================================================================
    // Atributos de Instancia
    // =

    private static MIDletConfig midletConfig = null;

    private String name;
    private byte[] fields;
    private static final byte FIELD_ID_AI_LEVEL = 0x0, FIELD_ID_SOUND = 0x1;

    private RecordStore rs;

    // =
    // ===================================================================================
    // Constructor
    // =

    public MIDletConfig(String name) {
	this.name = name;
	// Opening fails when the store does not exist yet. In that case create makes it and writes
	// defaults.
	if (!open())
	    create();
    }

    // =
    // ===================================================================================
    // Administracion y ABM
    // =
    
    public void close() {
	try {
	    rs.closeRecordStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // =
    // ===================================================================================
    // Acceso
    // =

    public int getAILevel() {
	return fields[FIELD_ID_AI_LEVEL];
    }

    public void setAILevel(int level) {
	// Kept in one byte, so levels outside -128..127 wrap on the cast.
	fields[FIELD_ID_AI_LEVEL] = (byte) level;
	save();
    }

    public boolean getSound() {
	// Only the byte value 1 reads as sound on.
	return fields[FIELD_ID_SOUND] == 0x1;
    }

    public void setSound(boolean sound) {
	fields[FIELD_ID_SOUND] = (byte) (sound ? 0x1 : 0x0);
	save();
    }

    // =
    // ===================================================================================
    // Serializacion
    // =

    private void load() {
	try {
	    fields = rs.getRecord(1);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void save() {
	try {
	    // The first save adds the record, which gets id 1 in a new store. Later saves overwrite
	    // record 1.
	    if (rs.getNumRecords() > 0)
		rs.setRecord(1, fields, 0, fields.length);
	    else
		rs.addRecord(fields, 0, fields.length);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private boolean create() {
	boolean success = false;
	try {
	    rs = RecordStore.openRecordStore(name, true);
	    // fields must exist before the setters run, since each writes into it and saves.
	    fields = new byte[2];
	    setAILevel(0);
	    setSound(true);
	    success = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return success;
    }

    private boolean open() {
	boolean success = false;
	try {
	    // Passing false does not create the store, so a missing store throws and open returns
	    // false. A store whose record 1 cannot be read returns false too, so create writes the
	    // defaults.
	    rs = RecordStore.openRecordStore(name, false);
	    load();
	    success = fields != null;
	} catch (Exception e) {
	    // Si no existe el store, se crea luego
	}
	return success;
    }
}
