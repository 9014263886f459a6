/*
 * Singleton that loads two parallel lists of item labels from the bundled /dance.prop resource,
 * then the saved player name and high score from record 1 of the "user" record store. Any
 * exception stops loading silently, keeping the fields already filled; the store and stream are
 * closed in every case.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class  GameSettings
{

    public String menuItems[];
    public String menuItemsVi[];
    public String playerName;
    public int highScore;
    private static GameSettings INSTANCE = new GameSettings();

    public static GameSettings getInstance()
    {
        return INSTANCE;
    }

    private GameSettings()
    {
    }

    public final void load()
    {
        DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(getClass().getResourceAsStream("/dance.prop"));
            int numItems = dis.readInt();
            // Both arrays get one extra slot, set to an empty string below;
            // MenuScreen2.refreshMenu later writes the back label into it.
            menuItems = new String[numItems + 1];
            menuItemsVi = new String[numItems + 1];
            for(int i = 0; i < numItems; i++)
            {
                // Each item is two length-prefixed byte strings, an int length and then that many
                // bytes: first for menuItems, then for menuItemsVi.
                byte buffer[] = new byte[dis.readInt()];
                dis.readFully(buffer, 0, buffer.length);
                menuItems[i] = new String(buffer);
                byte bufferVi[] = new byte[dis.readInt()];
                dis.readFully(bufferVi, 0, bufferVi.length);
                menuItemsVi[i] = new String(bufferVi);
            }

            menuItems[numItems] = "";
            menuItemsVi[numItems] = "";
            GameUtil.openStore("user");
            byte data[] = GameUtil.saveStore.getRecord(1);
            // Record layout: byte 0 is the name length, then come the name bytes, then four
            // high-score bytes, most significant first.
            int len = data[0];
            if(len > 0)
            {
                playerName = new String(data, 1, len);
                highScore = 0;
                for(int i = len + 1; i < len + 5; i++)
                {
                    // Adding 256 turns a negative signed byte into its unsigned value, so -1
                    // contributes 255; the bytes 0, 0, 1, -1 give 511.
                    if(data[i] < 0)
                        highScore = (highScore << 8) + 256 + data[i];
                    else
                        highScore = (highScore << 8) + data[i];
                }

            } else
            {
                highScore = 0;
                playerName = "";
            }
        }
        catch(Exception e)
        {
            // load errors are ignored; whatever was read so far is kept
        }
        finally
        {
            GameUtil.closeStore();
            try
            {
                dis.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
