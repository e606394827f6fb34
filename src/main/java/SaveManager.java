/*
 * Saves and restores game state in MIDP record stores. The main store, named by recordPrefix
 * itself, holds one record with controller flags and strings, two option flags, the step flags,
 * the map path, the player's stats and the stage tables with their EnhanceStat entries; a send
 * store holds the exp and gold multipliers and a send count, and a drama store holds a single
 * byte. Each save deletes its store, recreates it and adds one record, so every load reads record
 * id 1. Reads must mirror writes field for field, in the same order and types. loadMain and
 * saveMain use the controller given to setGameState, and loadMain ends by reloading the send
 * record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveManager {
   /**
    * Used as-is for the main store name; the other three names are this or another prefix with a
    * suffix appended.
    */
   public static String recordPrefix = "zhongkui";
   private static String sendRecordName;
   private static String dramaRecordName;
   /**
    * The static block builds this from "RMS_NAME" rather than recordPrefix; setRecordPrefix
    * rebuilds it from the given prefix.
    */
   private static String defRecordName;
   private GameController gameState;
   private static SaveManager instance;

   private SaveManager() {
   }

   /**
    * Created on the first call and reused afterwards.
    */
   public static SaveManager getInstance() {
      if(instance == null) {
         instance = new SaveManager();
      }

      return instance;
   }

   /**
    * Renames the send, drama and def stores only; recordPrefix, and so the main store name, stays
    * unchanged, and stores written under the old names are left as they are.
    */
   public static void setRecordPrefix(String prefix) {
      sendRecordName = prefix + "send";
      dramaRecordName = prefix + "drama";
      defRecordName = prefix + "def";
   }

   static {
      recordPrefix = "zhongkui";
      sendRecordName = recordPrefix.concat("send");
      dramaRecordName = recordPrefix.concat("drama");
      defRecordName = "RMS_NAME".concat("def");
   }

   /**
    * Must be set before loadMain or saveMain, which read and replace its stepFlags.
    */
   public final void setGameState(GameController controller) {
      this.gameState = controller;
   }

   /**
    * Tries to open the existing store and, if that fails, creates an empty one, so the call leaves
    * the store in place either way. Returns true only when it holds at least one record; if
    * creation also fails, store stays null, the record count call throws inside the outer try, and
    * the result is false.
    */
   public static boolean hasMainRecord() {
      RecordStore store = null;

      try {
         try {
            store = RecordStore.openRecordStore(recordPrefix, false);
         } catch (Exception openError) {
            try {
               store = RecordStore.openRecordStore(recordPrefix, true);
            } catch (Exception createError) {
               createError.printStackTrace();
            }
         }

         if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * Same open-or-create check as hasMainRecord, applied to the send store.
    */
   public static boolean hasSendRecord() {
      RecordStore store = null;

      try {
         try {
            store = RecordStore.openRecordStore(sendRecordName, false);
         } catch (Exception openError) {
            try {
               store = RecordStore.openRecordStore(sendRecordName, true);
            } catch (Exception createError) {
               createError.printStackTrace();
            }
         }

         if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public static boolean hasDramaRecord() {
      RecordStore store = null;

      try {
         try {
            store = RecordStore.openRecordStore(dramaRecordName, false);
         } catch (Exception openError) {
            try {
               store = RecordStore.openRecordStore(dramaRecordName, true);
            } catch (Exception createError) {
               createError.printStackTrace();
            }
         }

         if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public static boolean hasDefRecord() {
      RecordStore store = null;

      try {
         try {
            store = RecordStore.openRecordStore(defRecordName, false);
         } catch (Exception openError) {
            try {
               store = RecordStore.openRecordStore(defRecordName, true);
            } catch (Exception createError) {
               createError.printStackTrace();
            }
         }

         if(store.getNumRecords() > 0) {
            store.closeRecordStore();
            return true;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * Deletes the main store and recreates it empty, so hasMainRecord returns false and loadMain
    * reads nothing. If the store does not exist, deleteRecordStore throws and no store is
    * recreated.
    */
   public static void clearMainRecord() {
      try {
         RecordStore.deleteRecordStore(recordPrefix);
         RecordStore store = RecordStore.openRecordStore(recordPrefix, true);
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Layout: int expMultiplier, int goldMultiplier, then one byte of sendCount; loadSendRecord
    * reads the same three in this order.
    */
   public static void saveSendRecord() {
      try {
         RecordStore.deleteRecordStore(sendRecordName);
         RecordStore store = RecordStore.openRecordStore(sendRecordName, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(Player.expMultiplier);
         out.writeInt(Player.goldMultiplier);
         out.writeByte(ShopPurchase.sendCount);
         byte[] data = bytes.toByteArray();
         store.addRecord(data, 0, data.length);
         bytes.close();
         out.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The drama store holds just this byte, read back by readDramaByte.
    */
   public static void saveDramaByte(byte value) {
      try {
         RecordStore.deleteRecordStore(dramaRecordName);
         RecordStore store = RecordStore.openRecordStore(dramaRecordName, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeByte(value);
         byte[] data = bytes.toByteArray();
         store.addRecord(data, 0, data.length);
         bytes.close();
         out.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Opens with create, so a missing store becomes an empty one and nothing is changed. With a
    * record present, fields are read in exactly the order saveMain writes them, and a failure is
    * printed, leaving the fields read so far in place. loadSendRecord runs afterwards in every
    * case.
    */
   public final void loadMain(Player player) {
      try {
         RecordStore store = RecordStore.openRecordStore(recordPrefix, true);
         if(store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytes);
            GameController.gameSaved = in.readBoolean();
            GameController.endedEvents = in.readUTF();
            GameController.removedBoxes = in.readUTF();
            GameMidlet.firstOption = in.readBoolean();
            GameMidlet.secondOption = in.readBoolean();
            Player.instanceTotal = in.readInt();
            int flagCount = in.readInt();
            // Sized from the stored count, so it replaces the controller's current flags even if
            // their length differs.
            this.gameState.stepFlags = new boolean[flagCount];

            for(int i = 0; i < this.gameState.stepFlags.length; ++i) {
               this.gameState.stepFlags[i] = in.readBoolean();
            }

            GameController.mapPath = in.readUTF();
            // Both helpers catch their own IOException, so a short record still reaches the close
            // calls below.
            readPlayerStats(player, in);
            readUnits(player, in);
            bytes.close();
            in.close();
            store.closeRecordStore();
         } else {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      loadSendRecord();
   }

   /**
    * Returns 0 when the store is empty or the read fails.
    */
   public static byte readDramaByte() {
      byte value = 0;

      try {
         RecordStore store = RecordStore.openRecordStore(dramaRecordName, true);
         if(store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytes);
            value = in.readByte();
            bytes.close();
            in.close();
            store.closeRecordStore();
         } else {
            store.closeRecordStore();
            return 0;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return value;
   }

   /**
    * A missing store is created empty and leaves the multipliers and count unchanged.
    */
   public static void loadSendRecord() {
      try {
         RecordStore store = RecordStore.openRecordStore(sendRecordName, true);
         if(store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytes);
            Player.expMultiplier = in.readInt();
            Player.goldMultiplier = in.readInt();
            ShopPurchase.sendCount = in.readByte();
            bytes.close();
            in.close();
            store.closeRecordStore();
         } else {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Field order matches the player block in saveMain. The first byte is the facing code saveMain
    * writes, 3 when facing left and 4 otherwise, restored into the hero's moveType.
    */
   private static void readPlayerStats(Player player, DataInputStream in) {
      try {
         GameController.hero.moveType = in.readByte();
         player.x = in.readInt();
         player.y = in.readInt();
         player.level = in.readInt();
         player.hp = in.readInt();
         player.mp = in.readInt();
         player.exp = in.readInt();
         player.totalHealed = in.readInt();
         player.totalMpGained = in.readInt();
         player.gold = in.readInt();
         player.score = in.readInt();
         player.weaponType = in.readByte();
         player.weaponTier = in.readByte();
         player.rageLevel = in.readShort();
         player.rageValue = in.readShort();
         player.kills = in.readInt();
         GameController.hero.visible = in.readBoolean();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds player.stages: for each table an int tier and an int entry count, then for each
    * entry byte statType, int tier, byte level, int bonus, int current, int cap, boolean maxed and
    * int baseValue. Entries use the no-argument EnhanceStat constructor, so the stored bonus and
    * cap are kept as read.
    */
   private static void readUnits(Player player, DataInputStream in) {
      try {
         player.stages = new Vector();
         int tableCount = in.readInt();

         for(int tableIndex = 0; tableIndex < tableCount; ++tableIndex) {
            int tableTier = in.readInt();
            WeaponTable table = new WeaponTable(tableTier);
            int statCount = in.readInt();
            Vector stats;
            table.entries = stats = new Vector();

            for(int i = 0; i < statCount; ++i) {
               EnhanceStat stat = new EnhanceStat();
               stat.statType = in.readByte();
               stat.tier = in.readInt();
               stat.level = in.readByte();
               stat.bonus = in.readInt();
               stat.current = in.readInt();
               stat.cap = in.readInt();
               stat.maxed = in.readBoolean();
               stat.baseValue = in.readInt();
               stats.addElement(stat);
            }

            player.stages.addElement(table);
         }

         // Table tiers index this four-slot array, so they are expected to lie in 0 to 3.
         player.activeSkills = new boolean[4];

         // every stage but the last one marks its skill as unlocked
         for(int i = 0; i < player.stages.size() - 1; ++i) {
            // E.g. tables with tiers 0, 1 and 2 mark slots 0 and 1; with one table or none,
            // nothing is marked.
            int skillIndex = ((WeaponTable)player.stages.elementAt(i)).tier;
            player.activeSkills[skillIndex] = true;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Writes the main record in the order loadMain reads it. Player stats come from the player
    * argument, while the stage tables come from GameController.hero through writeUnits.
    */
   public final void saveMain(Player player) {
      try {
         RecordStore.deleteRecordStore(recordPrefix);
         RecordStore store = RecordStore.openRecordStore(recordPrefix, true);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeBoolean(GameController.gameSaved);
         out.writeUTF(GameController.endedEvents);
         out.writeUTF(GameController.removedBoxes);
         out.writeBoolean(GameMidlet.firstOption);
         out.writeBoolean(GameMidlet.secondOption);
         out.writeInt(Player.instanceTotal);
         out.writeInt(this.gameState.stepFlags.length);

         for(int i = 0; i < this.gameState.stepFlags.length; ++i) {
            out.writeBoolean(this.gameState.stepFlags[i]);
         }

         out.writeUTF(GameController.mapPath);

         byte[] data;
         try {
            // Facing is stored as 3 or 4 in the slot that readPlayerStats loads into moveType.
            if(GameController.hero.isFacingLeft()) {
               out.writeByte(3);
            } else {
               out.writeByte(4);
            }

            out.writeInt(player.x);
            out.writeInt(player.y);
            out.writeInt(player.level);
            out.writeInt(player.hp);
            out.writeInt(player.mp);
            out.writeInt(player.exp);
            out.writeInt(player.totalHealed);
            out.writeInt(player.totalMpGained);
            out.writeInt(player.gold);
            out.writeInt(player.score);
            out.writeByte(player.weaponType);
            out.writeByte(player.weaponTier);
            out.writeShort(player.rageLevel);
            out.writeShort(player.rageValue);
            out.writeInt(player.kills);
            out.writeBoolean(GameController.hero.visible);
         } catch (IOException e) {
            e.printStackTrace();
         }

         writeUnits(out);

         data = bytes.toByteArray();
         store.addRecord(data, 0, data.length);
         bytes.close();
         out.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Layout matches readUnits: the stage count, then per table its tier and entry count, then the
    * eight fields of each EnhanceStat.
    */
   private static void writeUnits(DataOutputStream out) {
      try {
         out.writeInt(GameController.hero.stages.size());

         for(int i = 0; i < GameController.hero.stages.size(); ++i) {
            WeaponTable table = (WeaponTable)GameController.hero.stages.elementAt(i);
            out.writeInt(table.tier);
            out.writeInt(table.entries.size());

            for(int j = 0; j < table.entries.size(); ++j) {
               EnhanceStat stat = (EnhanceStat)table.entries.elementAt(j);
               out.writeByte(stat.statType);
               out.writeInt(stat.tier);
               out.writeByte(stat.level);
               out.writeInt(stat.bonus);
               out.writeInt(stat.current);
               out.writeInt(stat.cap);
               out.writeBoolean(stat.maxed);
               out.writeInt(stat.baseValue);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
