package decoder.rtcm3;

import decoder.BitStruct;

public class Rtcm3Struct extends BitStruct {
  public class DFLocktime extends Uint {
    public DFLocktime() {
      super(7);
    }

    /**
     * Worked example: indicator 50 falls in range 2, so (50<<2)-120 = 80.
     */
    public int getMinLocktime() {
      int ind = (int) get();
      for (int i=0; i<6; i++)
        if (ind < LLI_MAXES[i]) {
          return (ind << i) - LLI_OFFSETS[i];
        }
      return 937; //indicator 127: maximum lock time
    }

    /**
     * Inverse mapping: locktime 80 gives (80+120)>>2 = 50. At 937 or more it gives 127.
     */
    public void setLocktime(int locktime) {
    for (int i=0; i<6; i++)
      if (locktime<LLT_MAXES[i]) {
        set((locktime+LLI_OFFSETS[i])>>i);
        return;
      }
    set(127);
    }
  }
  public static final double 
          LIGHTMS = 299792.458,
          LIGHT2MS = 2*LIGHTMS;
          
  //Phase and code lock time indicators 
  //LLT - threshold lock time
  //LLI - indicator by it number, index is coded indicator key.
  protected static final int[] LLT_MAXES = {24, 72, 168, 360, 744, 937},
                               LLI_MAXES = {24, 48, 72, 96, 120, 127},
                               LLI_OFFSETS = {0, 24, 120, 408, 1176, 3096};


}
