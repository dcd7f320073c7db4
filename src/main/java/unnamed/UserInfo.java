/*
 * Collects a user's profile. sendRequest asks for the user whose id is in fields[0], and
 * handleResponse parses each command-2010 reply into fields slots by its section id. After five
 * handled sections the profile is posted once as event 6, the matching contact's name is set and
 * the reported client version is recorded. isExpired measures ten seconds from sendRequest, so
 * sendRequest must run first or requestTime is null.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Date;

public final class UserInfo extends Query {
    private boolean complete;
    private boolean enabled = true;
    /**
     * Slot 0 holds the user id and the others are filled per section; slots never sent stay null.
     */
    private String[] fields = new String[39];
    private Date requestTime;
    private int responseCount;
    private String targetId;
    private String sourceId;
    private int versionMajor;
    private int versionMinor;

    public UserInfo(String userId, String targetId) {
        super(false, true);
        this.targetId = targetId;
        this.complete = false;
        this.responseCount = 0;
        this.fields[0] = userId;
    }

    protected final void sendRequest() {
        // The parameter block is the short 1202 followed by the user id as an int. fields[0] must
        // parse as a long, or parseLong throws.
        byte[] paramBytes = new byte[6];
        DataUtil.putShort(paramBytes, 0, 1202, false);
        DataUtil.putInt(paramBytes, 2, Long.parseLong(this.fields[0]), false);
        CommandPacket request = new CommandPacket(Settings.getString(254), 2000, new byte[0], paramBytes);
        Client.transport.send(request);
        this.requestTime = new Date();
    }

    protected final synchronized boolean handleResponse(Packet response) {
        boolean handled = false;
        if (response instanceof ReplyPacket) {
            ReplyPacket reply = (ReplyPacket) response;
            if (reply.command == 2010) {
                DataInputStream in = DataUtil.openStream(reply.getPayload());
                try {
                    // Each reply starts with a section id and one ignored byte; the layout of the
                    // rest depends on the id, and an unknown id leaves handled false.
                    int sectionId = DataUtil.readNumber(in);
                    in.readByte();
                    switch (sectionId) {
                        case 200:
                            this.fields[1] = DataUtil.readString(in);
                            String firstName = DataUtil.readString(in);
                            String lastName = DataUtil.readString(in);
                            this.fields[37] = firstName;
                            this.fields[38] = lastName;
                            // Slot 2 joins both names with a space only if either is non-empty:
                            // "A" and "" give "A ".
                            if ((firstName.length() != 0) || (lastName.length() != 0)) {
                                this.fields[2] = firstName + " " + lastName;
                            }
                            this.fields[3] = DataUtil.readString(in);
                            this.fields[4] = DataUtil.readString(in);
                            this.fields[5] = DataUtil.readString(in);
                            this.fields[6] = DataUtil.readString(in);
                            this.fields[7] = DataUtil.readString(in);
                            this.fields[8] = DataUtil.readString(in);
                            this.fields[9] = DataUtil.readString(in);
                            this.sourceId = this.fields[0];
                            this.responseCount += 1;
                            handled = true;
                            break;
                        case 210:
                            for (int i = 14; i <= 18; i++) {
                                this.fields[i] = DataUtil.readString(in);
                            }
                            // A string and a number between slots 18 and 19 are read only to
                            // advance the stream.
                            DataUtil.readString(in);
                            DataUtil.readNumber(in);
                            this.fields[19] = DataUtil.readString(in);
                            this.fields[20] = DataUtil.readString(in);
                            this.fields[21] = DataUtil.readString(in);
                            this.responseCount += 1;
                            handled = true;
                            break;
                        case 220:
                            int number = DataUtil.readNumber(in);
                            // Zero yields an empty string, not "0".
                            this.fields[10] = number != 0 ? Integer.toString(number) : "";
                            this.fields[11] = DataUtil.codeToString(in.readByte());
                            this.fields[12] = DataUtil.readString(in);
                            number = DataUtil.readNumber(in);
                            // The first byte becomes versionMinor and the second versionMajor.
                            // Bytes 3 then 1 with number 7 give slot 13 "1.3.7"; a number of 0
                            // leaves slot 13 empty.
                            this.versionMinor = in.readByte();
                            this.versionMajor = in.readByte();
                            this.fields[13] = number != 0 ? this.versionMajor + "." + this.versionMinor + "." + number : "";
                            this.responseCount += 1;
                            handled = true;
                            break;
                        case 230:
                            this.fields[22] = DataUtil.readString(in);
                            this.responseCount += 1;
                            handled = true;
                            break;
                        case 240:
                            StringBuffer buf = new StringBuffer();
                            // Each entry is a skipped number and a string; blank strings are
                            // dropped and the rest joined, so "x", " ", "y" give "x, y".
                            int count = in.readByte();
                            for (int x = 0; x < count; x++) {
                                DataUtil.readNumber(in);
                                String str = DataUtil.readString(in);
                                if (str.trim().length() != 0) {
                                    if (buf.length() != 0) {
                                        buf.append(", ");
                                    }
                                    buf.append(str);
                                }
                            }
                            this.fields[23] = buf.toString();
                            this.responseCount += 1;
                            handled = true;
                    }

                } catch (Exception e) {
                    // A parse error keeps the slots already read, and the readiness check below
                    // still runs.
                    e.printStackTrace();
                }
                // responseCount rises once per handled section, so five handled replies make it
                // ready; complete limits the event, contact update and version record to one time.
                if ((isReady()) && (!this.complete) && (this.enabled)) {
                    Events.post(Events.PROFILE, this.fields);
                    if (this.fields[0].equals(this.targetId)) {
                        Contacts.get(this.fields[0]).setName(this.fields[1]);
                    }
                    this.complete = true;
                    VersionStats.record(this.sourceId, this.versionMajor, this.versionMinor);
                }
            }
        }
        return handled;
    }

    public final synchronized boolean isReady() {
        if (this.responseCount >= 5) {
            return true;
        }
        return false;
    }

    public final synchronized boolean isExpired() {
        if (this.requestTime.getTime() + 10000L < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }
}
