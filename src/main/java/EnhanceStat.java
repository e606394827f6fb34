/**
 * Tracks one upgradeable stat on a level ladder. Progress in current fills toward cap, and consume
 * turns a full bar into one level, recomputing bonus and cap from statType, tier and level;
 * reaching level 10 sets maxed and pins current to cap. setLevel jumps straight to a level. The
 * no-argument constructor leaves every field zero so a loader can fill them directly, as
 * SaveManager.readUnits does, keeping the stored bonus and cap instead of recomputing them.
 */
public final class EnhanceStat {
   public byte statType;
   public int tier;
   public boolean maxed;
   public byte level;
   public int current;
   public int cap;
   public int bonus;
   public int baseValue;
   public static String[] labels;

   public EnhanceStat() {
   }

   /**
    * A new stat starts at level 0 with no progress, so cap is 500.
    */
   public EnhanceStat(byte statType, int tier) {
      this.statType = statType;
      this.tier = tier;
      this.current = 0;
      this.level = 0;
      this.cap = this.computeCap();
      this.bonus = this.computeBonus();
   }

   /**
    * Level 10 marks the stat maxed with current full. Any other level resets progress to 0 and
    * clears maxed.
    */
   public final void setLevel(byte newLevel) {
      this.level = newLevel;
      this.cap = this.computeCap();
      this.bonus = this.computeBonus();
      if(this.level == 10) {
         this.maxed = true;
         this.current = this.cap;
      } else {
         this.maxed = false;
         this.current = 0;
         this.cap = this.computeCap();
      }

   }

   /**
    * Levels up at most once per call and returns the excess, which is not carried over. For
    * example, current 700 with cap 500 returns 200 and resets current to 0. Returns -1 while below
    * cap, and on a maxed stat.
    */
   public final int consume() {
      if(!this.maxed && this.current >= this.cap) {
         ++this.level;
         this.bonus = this.computeBonus();
         // Taken against the cap of the level just finished, before cap is recomputed below.
         int overflow = this.current - this.cap;
         if(this.level == 10) {
            this.maxed = true;
            this.current = this.cap;
         } else {
            this.current = 0;
            // Cap for the new level, e.g. 700 after reaching level 1.
            this.cap = this.computeCap();
         }

         return overflow;
      } else {
         return -1;
      }
   }

   /**
    * An unknown statType or tier gives 0; types 4 to 8 give a bonus only for tier 4.
    */
   private int computeBonus() {
      switch(this.statType) {
      case 0:
         switch(this.tier) {
         case 0:
            // Char literals act as their code points: '<' is 60, so tier 0 at level 2 gives 60 * 3
            // = 180; 'P', '2' and 'Z' are 80, 50 and 90.
            return '<' * (this.level + 1);
         case 1:
            return 'P' * (this.level + 1);
         case 2:
            return '2' * (this.level + 1);
         case 3:
            return 'Z' * (this.level + 1);
         default:
            return 0;
         }
      case 1:
         switch(this.tier) {
         case 0:
            // Integer division truncates, e.g. tier 0 at level 3 gives 75 / 10 = 7.
            return 25 * this.level / 10;
         case 1:
            return 10 * this.level / 10;
         case 2:
            return 30 * this.level / 10;
         case 3:
            return 15 * this.level / 10;
         default:
            return 0;
         }
      case 2:
         switch(this.tier) {
         case 0:
            return this.level;
         case 1:
            return 2 * this.level;
         case 2:
            return this.level;
         case 3:
            // Halves level + 1 rounding down, e.g. levels 3 and 4 both give 2.
            return this.level + 1 >> 1;
         default:
            return 0;
         }
      case 3:
         switch(this.tier) {
         case 0:
            return 30 * (this.level + 1);
         case 1:
            return 80 * (this.level + 1);
         case 2:
            return 20 * (this.level + 1);
         case 3:
            return 135 * (this.level + 1);
         default:
            return 0;
         }
      case 4:
         switch(this.tier) {
         case 4:
            return 10 + 30 * this.level;
         default:
            return 0;
         }
      case 5:
         switch(this.tier) {
         case 4:
            return 100 + 200 * this.level;
         default:
            return 0;
         }
      case 6:
         switch(this.tier) {
         case 4:
            return 50 + 100 * this.level;
         default:
            return 0;
         }
      case 7:
         switch(this.tier) {
         case 4:
            // Piecewise: levels 0 and 1 give 0 and 10, levels 2 to 8 give 20 to 140 in steps of
            // 20, level 9 gives 170 and level 10 gives 200.
            if(this.level < 2) {
               return 10 * this.level;
            } else if(this.level < 9) {
               return 20 * (this.level - 1);
            } else {
               if(this.level == 9) {
                  return 170;
               }

               return 200;
            }
         default:
            return 0;
         }
      case 8:
         switch(this.tier) {
         case 4:
            // Half the type 7 table: 0, 5, then 10 to 70, 85 and 100.
            if(this.level < 2) {
               return 5 * this.level;
            } else if(this.level < 9) {
               return 10 * (this.level - 1);
            } else {
               if(this.level == 9) {
                  return 85;
               }

               return 100;
            }
         default:
            return 0;
         }
      default:
         return 0;
      }
   }

   /**
    * Below level 9 the cap grows quadratically: level 0 gives 500, level 1 gives 500 + 4 * 1 * 50
    * = 700, level 8 gives 500 + 11 * 8 * 50 = 4900; levels 9 and up use 6000.
    */
   private int computeCap() {
      return this.level < 9?500 + (this.level + 3) * this.level * 50:6000;
   }

   static {
      // By statType: attack, crit rate, crit multiplier, skill, defence, life, mana, life regen, mana regen.
      labels = new String[]{"\u653b\u51fb\u529b", "\u66b4\u51fb\u7387", "\u66b4\u51fb\u500d\u7387", "\u6280\u80fd", "\u9632\u5fa1", "\u751f\u547d", "\u6cd5\u529b", "\u751f\u547d\u6062\u590d", "\u6cd5\u529b\u6062\u590d"};
   }
}
