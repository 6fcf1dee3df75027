package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas
    implements Listener, Runnable
{

    boolean enabled;
    int tick;
    Game game;
    Image[] images;
    byte[] levelData;
    static final byte STEP = 2;
    static final byte SHIFT = -4;
    int selected;
    Unit[] units;
    Level[] levels;
    Cursor cursor;
    int[] positions;
    int[] itemCounts;
    int[] itemTotals;
    int[] cooldowns;
    byte[] cursorX2;
    byte[] cursorY;
    byte[] entryCount;
    byte[] dropTargets;
    byte[] dropBuffer;
    byte[] attackCounts;
    byte phase2;
    byte stage2;
    byte curStep;
    byte count;
    byte mode;
    boolean busy;
    boolean ready;
    boolean shown;
    private static String[] strings;
    private static byte[] data;
    private int counter;
    private int frameDelay;
    private long endTime;
    private static long timeBase;
    private static MIDlet midlet;
    private Image logo;
    private byte headerTag;
    // RC4 state table
    private final byte buffer[] = new byte[256];
    private int rc4I;
    private int rc4J;
    private int digestA;
    private int digestB;
    private int digestD;
    private int digestE;
    private int digestC;
    private long digestCount;
    private int bufferLen;
    private byte digestBuffer[];
    private int digestW[];
    private static int accessLevel;
    
    public int indexOfValue(int i)
    {
int j = 0;
for(int l = 0; l < game.slotCount; l++)
    if(game.cardIds[l] == i) return l;
return -1;
    }
    
    private void handleCommand(int i)
    {
int j = 0;
switch(i)
        {
        case 54: // '6'
game.needsGc = !game.needsGc;
break;

        case 55: // '7'
for(int i1 = 0; i1 < 24; i1++)
    itemCounts[i1] = 0;

break;

        case 57: // '9'
if(game.bonusFlag == 0)
    game.bonusFlag = 1;
else
if(game.bonusFlag == 1)
    game.bonusFlag = 0;
spawnWave(false);
for(int j1 = 0; j1 < 3; j1++)
    itemTotals[j1] = -1;

break;

        case 51: // '3'
if(game.bonusFlag == 0 && cursor.coins >= 20 || game.bonusFlag == 1 && cursor.gems >= 20)
                {
    if(game.flags[game.bonusFlag] == 1)
        game.flags[game.bonusFlag] = 2;
    else
    if(game.flags[game.bonusFlag] == 2)
        game.flags[game.bonusFlag] = 1;
                }
unloadUnusedResources();
break;

        case 53: // '5'
game.dirty3 = !game.dirty3;
break;

        case 52: // '4'
game.dirty2 = true;
break;

        case 49: // '1'
performAction();
break;
        }
    }
    
    private int validateIndex(int i)
    {
if(i > 112)
    return -1;
else
    return i;
    }
    
    public int adjustX(int i)
    {
int j = i;
if(game.bonusFlag == 0)
        {
    if(game.flags[0] == 2 && i > 1)
        j += 5;
        } else
if(game.flags[1] == 1 && i > 1)
    j -= 5;
return j;
    }
    
    public int adjustY(int i)
    {
int j = itemTotals[i];
if(game.bonusFlag == 0)
        {
    if(game.flags[0] == 2 && itemTotals[i] > 1)
        j += 5;
} else
if(game.bonusFlag == 1)
        {
    j += 12;
    if(game.flags[1] == 1 && itemTotals[i] > 1)
        j -= 5;
        }
return j;
    }
    
    public void resetGame()
    {
game.bonusFlag = 0;
game.checksum = 103;
cursor.state = 12;
cursor.phase = 13;
cursor.selection = 0;
curStep = 0;
stage2 = -1;
phase2 = 0;
for(int i = 0; i < count; i++)
    dropBuffer[i] = 0;

for(int j = 0; j < 5; j++)
        {
    cursorY[j] = -1;
    cursorX2[j] = -1;
    entryCount[j] = 0;
    dropTargets[j] = -1;
        }

for(int k = 0; k < 5; k++)
    attackCounts[k] = 0;

for(int l = 0; l < 3; l++)
    itemTotals[l] = -1;

cooldowns[1] = 0;
cooldowns[7] = 0;
cooldowns[0] = 0;
cooldowns[5] = 0;
cooldowns[3] = 0;
game.difficulty2 = 1;
game.saveGame();
calcEscape();
game.saveSlot(0);
game.changeState(6);
    }
    
    public boolean hasItem(int i)
    {
for(int j = 0; j < game.slotCount; j++)
    if(game.cardIds[j] == i && game.itemKinds[j] > 0) return true;
return false;
    }
    
    public void consumeItem(int i)
    {
for(int j = 0; j < game.slotCount; j++)
    if(game.cardIds[j] == i)
                {
    game.itemKinds[j]--;
    if(game.itemKinds[j] < 1)
        game.cardIds[j] = -1;
    break;
                }

    }
    
    // RC4 key schedule
    private void initRc4Key(byte abyte0[])
    {
for(int i = 0; i < 256; i++)
    buffer[i] = (byte)i;

int j = 0;
for(int k = 0; k < 256; k++)
        {
    j = j + buffer[k] + abyte0[k % abyte0.length] & 0xff;
    byte byte0 = buffer[k];
    buffer[k] = buffer[j];
    buffer[j] = byte0;
        }

rc4I = 0;
rc4J = 0;
    }
    
    private static final int hashString(String s)
    {
int j = 147;
byte abyte0[] = s.getBytes();
try
        {
    for(int i = abyte0.length; i > 0; j = j * 147 ^ abyte0[i])
        i--;

        }
catch(Exception exception) { }
return j;
    }
    
    public static long getTime()
    {
if(accessLevel >= 1)
    return System.currentTimeMillis();
else
    return 0L;
    }
    
    public static InputStream getResourceStream(Class class1, String s)
    {
if(accessLevel >= 1)
    if(class1 != null)
        return class1.getResourceAsStream(s);
    else
        {
        if(!s.startsWith("/"))
            s = (new StringBuffer("/")).append(s).toString();
            return "".getClass().getResourceAsStream(s);
        } else
    return null;
    }
    
    // Each char is shifted down by one and XORed with its position
    private String decodeString(String s)
    {
        char c;
char ac[] = new char[s.length()];
s.getChars(0, s.length(), ac, 0);
c = '\0';
for(int i = 0; i < ac.length; i++)
    ac[i] = (char)((ac[i] - 1 ) ^ c++);

return new String(ac);
    }
    
    private void rc4Crypt(byte abyte0[], int i, byte abyte1[], int j, int k)
    {
int l = rc4I;
int i1 = rc4J;
for(int j1 = 0; j1 < k; j1++)
        {
    l = l + 1 & 0xff;
    i1 = i1 + buffer[l] & 0xff;
    byte byte0 = buffer[l];
    buffer[l] = buffer[i1];
    buffer[i1] = byte0;
    abyte1[j + j1] = (byte)(abyte0[i + j1] ^ buffer[buffer[l] + buffer[i1] & 0xff]);
        }

rc4I = l;
rc4J = i1;
    }
    
    // SHA-1 initial state
    private final void initDigest()
    {
digestA = 0x67452301;
digestB = 0xefcdab89;
digestD = 0x98badcfe;
digestE = 0x10325476;
digestC = 0;
digestCount = 0L;
bufferLen = 0;
digestC = 0xc3d2e1f0;
digestBuffer = new byte[64];
digestW = new int[80];
    }
    
    private static void writeInt(byte abyte0[], int i, int j)
    {
abyte0[i] = (byte)(j >>> 24);
abyte0[i + 1] = (byte)(j >>> 16);
abyte0[i + 2] = (byte)(j >>> 8);
abyte0[i + 3] = (byte)j;
    }
    
    private void processBlock(byte abyte0[], int i)
    {
int ai[] = digestW;
for(int j = 0; j < 16; j++)
        {
    ai[j] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    i += 4;
        }

for(int j = 16; j < 80; j++)
        {
    int k = ai[j - 3] ^ ai[j - 8] ^ ai[j - 14] ^ ai[j - 16];
    ai[j] = k << 1 | k >>> 31;
        }

int l = digestA;
int i1 = digestB;
int j1 = digestD;
int k1 = digestE;
int l1 = digestC;
int i2 = 0;
for(; i2 < 20; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 & j1 | ~i1 & k1) + l1 + ai[i2] + 0x5a827999;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 40; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 ^ j1 ^ k1) + l1 + ai[i2] + 0x6ed9eba1;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 60; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 & j1 | i1 & k1 | j1 & k1) + l1 + ai[i2] + 0x8f1bbcdc;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 80; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 ^ j1 ^ k1) + l1 + ai[i2] + 0xca62c1d6;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

digestA += l;
digestB += i1;
digestD += j1;
digestE += k1;
digestC += l1;
digestCount += 512L;
    }
    
    private final void finishDigest(byte abyte0[], int i)
    {
byte abyte1[] = digestBuffer;
if(abyte1 != null)
        {
    int j = bufferLen;
    long l = digestCount + (j << 3);
    abyte1[j++] = Byte.MIN_VALUE;
    if(j > 56)
        {
    while(j < 64) 
        abyte1[j++] = 0;
    processBlock(abyte1, 0);
    j = 0;
        }
while(j < 56) 
    abyte1[j++] = 0;

writeInt(abyte1, 56, (int)(l >> 32));
writeInt(abyte1, 60, (int)l);
processBlock(abyte1, 0);
digestBuffer = null;
digestW = null;
        }
writeInt(abyte0, i, digestA);
writeInt(abyte0, i + 4, digestB);
writeInt(abyte0, i + 8, digestD);
writeInt(abyte0, i + 12, digestE);
writeInt(abyte0, i + 16, digestC);
    }
    
    private final byte[] digest()
    {
byte abyte0[] = new byte[20];
finishDigest(abyte0, 0);
return abyte0;
    }
    
    private final void updateDigest(byte abyte0[], int i, int j)
    {
if(bufferLen > 0)
        {
    int k = 64 - bufferLen;
    if(j >= k)
                {
    System.arraycopy(abyte0, i, digestBuffer, bufferLen, k);
    processBlock(digestBuffer, 0);
    bufferLen = 0;
    i += k;
    j -= k;
                }
        }
for(; j >= 64; j -= 64)
        {
    processBlock(abyte0, i);
    i += 64;
        }

System.arraycopy(abyte0, i, digestBuffer, bufferLen, j);
bufferLen += j;
    }
    
    public static Displayable getCurrentDisplayable()
    {
if(Display.getDisplay(midlet).getCurrent() == null)
    return null;
if(accessLevel < 1)
    return null;
else
    return Display.getDisplay(midlet).getCurrent();
    }
    
    private void unlock()
    {
accessLevel++;
    }
    
    private static int readInt(byte abyte0[], int i)
    {
return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }
    
    // Decrypts the payload with an RC4 key derived from the header and key,
    // then checks the trailing 20-byte digest
    private byte[] verifyAndDecrypt(byte abyte0[], byte abyte1[])
    {
int i = abyte1.length;
if(i < 36 || abyte1[0] != headerTag)
    throw new IllegalArgumentException();
initDigest();
updateDigest(abyte1, 1, 7);
updateDigest(abyte0, 0, abyte0.length);
byte abyte2[] = new byte[i - 8];
initRc4Key(digest());
rc4Crypt(abyte1, 8, abyte2, 0, i - 8);
initDigest();
updateDigest(abyte1, 0, 8);
updateDigest(abyte2, 0, i - 28);
byte abyte3[] = digest();
for(int j = 0; j < 20; j++)
    if(abyte3[j] != abyte2[(i - 28) + j])
        throw new IllegalArgumentException();
int k = readInt(abyte2, 0);
int l = readInt(abyte2, 4);
byte abyte4[] = new byte[k];
if(l == -1)
                {
    System.arraycopy(abyte2, 8, abyte4, 0, i - 36);
    return abyte4;
                } else
                {
    throw new IllegalArgumentException();
                }
    }
    
    private byte[] loadKeyData()
    {
try {
	byte abyte0[] = decodeString("1f2f4>6c").getBytes();
	byte abyte1[] = decodeString("cae2ah7g").getBytes();
	byte abyte2[] = new byte[16];
	System.arraycopy(abyte0, 0, abyte2, 0, 8);
	System.arraycopy(abyte1, 0, abyte2, 8, 8);
	return verifyAndDecrypt(abyte2, data);
            }
catch(Exception exception) { }
return null;
    }
    
    private void loadAssets()
    {
try {
	data = loadKeyData();
	int i = 0;
	for(int j = 0; j < strings.length; j++) {
		strings[j] = (new StringBuffer("")).append((data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | data[i + 3] & 0xff).toString();
		i += 4;
            }
	logo = Image.createImage(data, 80, data.length - 80);
	data = null;
	if(logo == null)
		midlet.notifyDestroyed();
            } catch(Exception exception) {
	data = null;
	midlet.notifyDestroyed();
            }
    }

    private static final void DrawEffect(Graphics g, String s, int x, int y)
    {
g.setColor(0);
g.drawString(s, x, y - 1, 20);
g.drawString(s, x - 1, y, 20);
g.drawString(s, x + 1, y, 20);
g.drawString(s, x, y + 1, 20);
g.setColor(0xffffff);
g.drawString(s, x, y, 20);
    }

	public void startApp() throws Exception {
	    ((MoApp)midlet).initialize();
		((MoApp)midlet).launch();
	}

    private void updateFrame() {

    }
    
    public GameCanvas(MIDlet midlet1, int i)
    {
        counter = 0;
        headerTag = 2;
        frameDelay = 64;
        endTime = 2048L;
        timeBase = 0L;
        midlet = midlet1;
        loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }
    
    public void run()
    {
        while(timeBase < endTime) 
        {
if(!isShown())
    continue;
long l = System.currentTimeMillis();
            updateFrame();
            repaint();
            serviceRepaints();
long l1 = System.currentTimeMillis();
int i = (int)(l1 - l);
if(i < frameDelay)
            {
    try
                {
    Thread.sleep(frameDelay - i);
                }
    catch(Exception exception) { }
    timeBase += frameDelay;
                continue;
            }
timeBase += frameDelay;
        }
unlock();

        try {
            startApp();
        } catch(Exception exception) {}
    }

    public void startThread(){
        Thread thread = new Thread(this);
        thread.start();
    }

    public void paint(Graphics g) {
    if(accessLevel < 1){
		if(counter < 20) {
			strings[counter] = decodeString(strings[counter]);
			counter++;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		if(logo != null)
			g.drawImage(logo, getWidth() / 2, getHeight() / 2, 3);
		return;
	}

}
    
    private static int hashCheck0 = 1402502940;
    private static long hashCheck7 = -72193853L;
    private static long hashCheck11 = 19526L; 
 
    public static boolean checkChecksum0()
    {
		return hashCheck0 !=  hashString(strings[0]) - timeBase;
    }
   
    public static boolean checkChecksum1()
    {
		return hashCheck11 != hashString(strings[11]) - timeBase;
    }
  

    public static boolean checkChecksum2()
    {
		return hashCheck7 !=  hashString(strings[7]) - timeBase;
    }
}
