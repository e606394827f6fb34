/*
 * Plays a full-screen black wipe, driven once per frame. start captures the controller's current
 * event, stops the hero from acting and sets GameCanvas.altInput; update then advances progress by
 * speed, and on crossing the end threshold lets the hero act, finishes the captured event and
 * advances the controller's queue. render draws black strips, tiles or side bars sized by
 * progress: a forward wipe grows them to cover the screen, a reverse wipe shrinks them to reveal
 * it.
 */
import javax.microedition.lcdui.Graphics;

public class Transition {
   public static int counter;
   public static String[] labels;
   public static Animation image;
   private static boolean active = false;
   private static boolean reverse;
   private static byte style;
   public static int progress;
   public static int speed;
   /**
    * Captured at start so the event that opened the transition is the one finished, even if
    * currentEvent changes meanwhile.
    */
   private static Command event;

   public static void start(boolean reverseMode, byte transitionStyle, int stepSpeed) {
      active = true;
      reverse = reverseMode;
      style = transitionStyle;
      speed = stepSpeed;
      // Progress 0 means no cover for a forward wipe and full cover for a reverse one.
      progress = 0;
      event = GameController.instance.currentEvent;
      GameController.hero.canAct = false;
      GameCanvas.altInput = true;
   }

   public static void update() {
      if(active) {
         progress += speed;
         // Ends once progress passes step size + 2. For example, style 2 at speed 3 ends on the
         // 6th update, since 18 > 17. Only a reverse transition clears active. A forward one keeps
         // drawing its full cover, and finishes its command only on the update that passes the end.
         if(progress > getStepSize() + 2 && progress - speed <= getStepSize() + 2) {
            if(reverse) {
               progress = 0;
               active = false;
               GameCanvas.altInput = false;
            }

            GameController.hero.canAct = true;
            GameController.instance.finishEvent(event);
            GameController.instance.advanceQueue();
         }
      }

   }

   /**
    * Width of one strip or tile; a style outside 0 to 3 gives 0, so update ends once progress
    * exceeds 2.
    */
   private static int getStepSize() {
      int size = 0;
      switch(style) {
      case 0:
         size = 12;
         break;
      case 1:
         size = 12;
         break;
      case 2:
         size = 15;
         break;
      case 3:
         size = GameCanvas.screenWidth / 2;
      }

      return size;
   }

   public static void render(Graphics g) {
      if(active) {
         MathUtil.resetClip(g);
         g.setColor(0);
         if(reverse) {
            // the black bars shrink as progress grows
            g.setColor(0);
            switch(style) {
            case 0:
               // One strip per step size plus one to cover the remainder, e.g. width 240 at step
               // 12 gives 21 strips; once progress reaches the step size the width is zero or
               // negative and nothing is drawn.
               for(int i = 0; i < GameCanvas.screenWidth / getStepSize() + 1; ++i) {
                  g.fillRect(i * getStepSize(), 0, getStepSize() - progress, GameCanvas.screenHeight);
               }
               break;
            case 1:
               for(int i = 0; i < GameCanvas.screenHeight / getStepSize() + 1; ++i) {
                  g.fillRect(0, i * getStepSize(), GameCanvas.screenWidth, getStepSize() - progress);
               }
               break;
            case 2:
               for(int i = 0; i < GameCanvas.screenWidth / getStepSize() + 1; ++i) {
                  for(int j = 0; j < GameCanvas.screenHeight / getStepSize() + 1; ++j) {
                     g.fillRect(i * getStepSize(), j * getStepSize(), getStepSize() - progress, getStepSize() - progress);
                  }
               }
               break;
            case 3:
               // Two bars open outward from the centre: each is half the width minus progress, the
               // right one starting progress pixels past the centre.
               g.fillRect(0, 0, GameCanvas.screenWidth / 2 - progress, GameCanvas.screenHeight);
               g.fillRect(GameCanvas.screenWidth / 2 + progress, 0, GameCanvas.screenWidth / 2 - progress, GameCanvas.screenHeight);
            }
         } else {
            // the black bars grow as progress grows
            g.setColor(0);
            switch(style) {
            case 0:
               for(int i = 0; i < GameCanvas.screenWidth / getStepSize() + 1; ++i) {
                  // Strips widen from their left edges and meet when progress reaches the step
                  // size; update ends a little later, past step size + 2.
                  g.fillRect(i * getStepSize(), 0, progress, GameCanvas.screenHeight);
               }
               break;
            case 1:
               for(int i = 0; i < GameCanvas.screenHeight / getStepSize() + 1; ++i) {
                  g.fillRect(0, i * getStepSize(), GameCanvas.screenWidth, progress);
               }
               break;
            case 2:
               for(int i = 0; i < GameCanvas.screenWidth / getStepSize() + 1; ++i) {
                  for(int j = 0; j < GameCanvas.screenHeight / getStepSize() + 1; ++j) {
                     g.fillRect(i * getStepSize(), j * getStepSize(), progress, progress);
                  }
               }
               break;
            case 3:
               // Bars close in from both edges and meet in the middle at half the width.
               g.fillRect(0, 0, progress, GameCanvas.screenHeight);
               g.fillRect(GameCanvas.screenWidth - progress, 0, progress, GameCanvas.screenHeight);
            }
         }

         MathUtil.resetClip(g);
      }

   }
}
