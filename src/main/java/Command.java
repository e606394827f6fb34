/**
 * Base for commands: a kind code and a done flag that starts false.
 */
public class Command {
   short kind;
   boolean done = false;

   public Command() {
   }

   public Command(short kind) {
      this.kind = kind;
      this.done = false;
   }
}
