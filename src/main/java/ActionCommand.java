/**
 * Command carrying up to six int arguments, a flag and a text, filled in by the constructor
 * overload that matches the arguments given. Of the public overloads, only (kind, boolean), (kind,
 * int) and (kind, int, int) store the kind that is passed; every other overload ignores that
 * argument and passes a fixed code of its own, so the stored kind follows the argument shape. The
 * fields are public and are read directly by whatever handles the command.
 */
public final class ActionCommand extends Command {
   public int firstValue;
   public int secondValue;
   public int thirdValue;
   public int fourthValue;
   public int fifthValue;
   /**
    * Set only by the seven-int constructor, which stores kind 21.
    */
   public int extraValue;
   public boolean flag;
   public String text;

   /**
    * Leaves kind 0 and every field at its default.
    */
   public ActionCommand() {
   }

   public ActionCommand(short kind, boolean flag) {
      super(kind);
      this.flag = flag;
   }

   /**
    * Stores kind 51 whatever kind is passed.
    */
   public ActionCommand(short kind, String text) {
      super((short)51);
      this.text = text;
   }

   public ActionCommand(short kind, int first, int second, boolean flag) {
      super((short)20);
      this.firstValue = first;
      this.secondValue = second;
      this.flag = flag;
   }

   public ActionCommand(short kind, int first, int second, String text) {
      super((short)30);
      this.firstValue = first;
      this.secondValue = second;
      this.text = text;
   }

   public ActionCommand(short kind, int first, int second, int third, String text) {
      super((short)52);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
      this.text = text;
   }

   public ActionCommand(short kind, int first, boolean flag) {
      super((short)6);
      this.firstValue = first;
      this.flag = flag;
   }

   public ActionCommand(short kind, int first) {
      super(kind);
      this.firstValue = first;
   }

   public ActionCommand(short kind, int first, int second, int third, int fourth, String text) {
      super((short)3);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
      this.fourthValue = fourth;
      this.text = text;
   }

   public ActionCommand(short kind, int first, int second, int third, int fourth, int fifth, String text) {
      super((short)31);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
      this.fourthValue = fourth;
      this.fifthValue = fifth;
      this.text = text;
   }

   /**
    * Fills the second and third values and leaves firstValue at 0.
    */
   public ActionCommand(short kind, int second, int third) {
      super(kind);
      this.secondValue = second;
      this.thirdValue = third;
   }

   public ActionCommand(short kind, int first, int second, int third) {
      super((short)29);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
   }

   public ActionCommand(short kind, int first, int second, int third, int fourth) {
      super((short)27);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
      this.fourthValue = fourth;
   }

   /**
    * Reached only through the public seven-int constructor below, which supplies kind 21 and then
    * sets extraValue.
    */
   private ActionCommand(short kind, int first, int second, int third, int fourth, int fifth) {
      super(kind);
      this.firstValue = first;
      this.secondValue = second;
      this.thirdValue = third;
      this.fourthValue = fourth;
      this.fifthValue = fifth;
   }

   public ActionCommand(short kind, int first, int second, int third, int fourth, int fifth, int extra) {
      this((short)21, first, second, third, fourth, fifth);
      this.extraValue = extra;
   }
}
