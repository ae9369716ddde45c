/*
 * Keeps up to 12 text-entry ids in items, with a selected index and an inclusive window
 * firstVisible..lastVisible that adjustWindow and addItem keep within windowSize rows and within
 * itemCount. Callers run setup first, since it assigns canvas and the layout values every other
 * method reads, then fill the list with addItem and empty it with clear. paint and
 * paintAvatarEditor only read this state and canvas fields. handleKey moves the selection, steps
 * editedAvatar values into styles, or acts on the chosen row by changing canvas fields such as
 * screenId, playMode and the open menu. lobbyMode is the one routing flag: menu 1 row 2 and the
 * key-15 return to menu 45 set it to 1, while setup, most handleLobbyKey rows and two menu 51 rows
 * set it back to 0.
 */
package unnamed;

/**
 * Scrolling list menu of up to 12 text items drawn over a PokerCanvas. When canvas.screenId is
 * 28 it is also the style editor for canvas.editedAvatar, writing each edited option into styles.
 */
public final class Board implements Palette {
   /**
    * Every draw and key method reads and writes canvas fields, and canvas stays null until setup
    * assigns it.
    */
   public PokerCanvas canvas;
   /**
    * Text entry id drawn as the title by both paint methods; the value 345 turns the title off.
    */
   public short titleId;
   /**
    * A value of 1 sends every key to handleLobbyKey instead of the main switch; setup puts it back
    * to 0.
    */
   public byte lobbyMode;
   /**
    * Together with height, this is the size from which setup takes the default left and top, each
    * a third of it; width also centres the empty-list message.
    */
   public int width;
   public int height;
   /**
    * y of the first list row in paint; setPosition replaces it.
    */
   public int top;
   /**
    * x base for the editor's arrows and values; paint draws its rows at the fixed x values 35 and
    * 134 instead.
    */
   public int left;
   /**
    * Passed as the final argument of the row and ON/OFF text calls in paint; setup sets it to 9.
    */
   public byte align;
   /**
    * Rows in paint sit rowHeight + gap apart, which is 13 pixels after setup, so row 2 of the
    * window is drawn at top + 26, or at top + 28 when selected.
    */
   public int gap;
   public int rowHeight;
   /**
    * Largest number of rows the window shows. setup sets 15, which is more than the 12 slots, so
    * after setup the whole list stays visible and adjustWindow only clamps.
    */
   public int windowSize;
   /**
    * Slots at or past itemCount hold 2006 once setup or removeItem has run; only the filled slots
    * inside the window are drawn.
    */
   public short[] items;
   /**
    * Inclusive bounds of the drawn rows; paint loops from firstVisible to lastVisible and places
    * them relative to firstVisible, not to row 0.
    */
   public int firstVisible;
   public int lastVisible;
   /**
    * Index of the highlighted row. In the editor handleKey treats the same number as the option to
    * change, so row 3 means skin in menus 41 and 42 and glasses in 43 and 44.
    */
   public int selected;
   /**
    * Number of filled slots; addItem raises it without a bound check, so at most 12 items fit
    * before clear.
    */
   public int itemCount;
   /**
    * Keys 16 and 17 move the selection only while this is 1; setup sets it to 1.
    */
   public byte enabled;
   /**
    * One row per gender (editedAvatar.gender 0 or 1), so gender must stay 0 or 1. Columns 0, 2, 4, 6, 8,
    * 9 and 10 mirror editedAvatar face, hair, eyes, mouth, beard, glasses and
    * hat, and paintAvatarEditor reads them back.
    */
   public int[][] styles;
   /**
    * paintAvatarEditor places its first row 97 pixels above this; nothing in this class assigns
    * it.
    */
   public int startY;
   /**
    * Four RGB triples, picked by editedAvatar.skin + 1 in paintAvatarEditor.
    */
   public static final int[][] skinColors = new int[][]{{255, 138, 66}, {239, 138, 140}, {206, 85, 49}, {115, 52, 16}};
   /**
    * Seven RGB triples shared by the hairColor, eyeColor and shirt swatches, each picked by its
    * value + 1.
    */
   public static final int[][] featureColors = new int[][]{{153, 85, 68}, {153, 51, 17}, {51, 34, 34}, {136, 102, 17}, {102, 51, 0}, {221, 153, 153}, {238, 170, 102}};

   /**
    * Allocates the 12 item slots and a 2 by 11 styles table, all zero; canvas and the layout stay
    * unset until setup.
    */
   public Board() {
      this.items = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.styles = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
   }

   /**
    * Resets the layout, the selection and all item slots for a fresh list but leaves styles
    * untouched. Example: width 176 and height 208 give left 58 and top 69.
    */
   public final void setup(PokerCanvas canvas, short titleId, int width, int height) {
      this.canvas = canvas;
      this.titleId = titleId;
      this.lobbyMode = 0;
      this.width = width;
      this.height = height;
      this.top = this.height / 3;
      this.left = this.width / 3;
      this.gap = 3;
      this.windowSize = 15;
      this.enabled = 1;
      this.itemCount = 0;
      this.selected = 0;
      this.align = 9;
      this.firstVisible = 0;
      this.lastVisible = 0;

      // All 12 slots are blanked, not only the filled ones, since itemCount was already reset to 0
      // above.
      for(byte i = 0; i < 12; ++i) {
         this.items[i] = 2006;
      }

      this.rowHeight = 10;
   }

   // Keeps the selected item inside the visible range of rows.
   private void adjustWindow() {
      // Three cases: the selection went above the window, went below it, or sits inside a window
      // shorter than windowSize, which then grows one row upward. With windowSize 3, selected 4
      // and lastVisible 2, the second case gives lastVisible 4 and firstVisible 2.
      if (this.selected < this.firstVisible) {
         this.firstVisible = this.selected;
         this.lastVisible = this.firstVisible + this.windowSize - 1;
      } else if (this.selected > this.lastVisible) {
         this.lastVisible = this.selected;
         this.firstVisible = this.lastVisible - this.windowSize + 1;
      } else if (this.lastVisible - this.firstVisible < this.windowSize - 1) {
         --this.firstVisible;
      }

      // The second case or a removal can leave lastVisible past the end; with 12 items it is
      // clamped to 11.
      if (this.lastVisible >= this.itemCount) {
         this.lastVisible = this.itemCount - 1;
      }

      // lastVisible - windowSize + 1 goes negative whenever the selection is near the top:
      // selected 5 with windowSize 15 gives -9, which is clamped here to 0.
      if (this.firstVisible < 0) {
         this.firstVisible = 0;
      }

   }

   /**
    * Its only caller is setPosition; it recomputes the window without changing selected.
    */
   private void refreshWindow() {
      this.adjustWindow();
   }

   /**
    * Draws the plain list: one row per visible item, the selected row offset 2 pixels lower in a
    * different style. When menuId is 49, each row also shows an ON/OFF value at x 134.
    */
   public final void paint(Engine engine) {
      // Counts drawn rows, not item indexes. The continue below also skips the ++row, so rows
      // after a hidden one move up by one pitch.
      int row = 0;
      // Indexed directly by the 0 or 1 flags, so index 0 gives "OFF".
      String[] onOff = new String[]{"OFF", "ON"};
      // The screen is cleared first, then background, header and title are drawn, then the rows,
      // and the buttons come last so they sit over everything.
      Screen.fillScreen(0);
      this.canvas.drawMenuBackground();
      this.canvas.menuHeader.drawTo(engine, 10, 15, this.canvas.menuHeader.getWidth(), this.canvas.menuHeader.getHeight(), 0, 0);
      if (this.titleId != 345) {
         this.canvas.drawTextEntry(engine, this.titleId, (byte)1, (byte)0, 35, 45, engine.screenWidth, 20, (byte)33);
      }

      // The empty message is entry 263, centred by measuring "No Data" with argument 0: a width of
      // 176 and a 40-pixel text give x 69.
      if (this.itemCount <= 0) {
         this.canvas.drawTextEntry(engine, (short)263, (byte)0, (byte)0, (this.width - engine.measureText("No Data".getBytes(), (byte)0)) / 2 + 1, this.top, engine.screenWidth, 20, this.align);
      } else {
         for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
            // Row 3 of menu 47 is hidden unless playMode is 52. Keys 16 and 17 step over the same
            // row, so the selection does not land on a row that is not drawn.
            if (this.canvas.playMode != 52 && this.canvas.menuId == 47 && index == 3) {
               continue;
            }

            // The selected row uses style arguments 1 and 0 and sits 2 pixels lower; other rows
            // use 6 and 1 at the plain row y.
            if (this.selected == index) {
               this.canvas.drawTextEntry(engine, this.items[index], (byte)1, (byte)0, 35, this.top + row * (this.rowHeight + this.gap) + 2, engine.screenWidth, 20, this.align);
               // In menu 49, row 0 shows soundEnabled and every other row shows
               // gameData.musicEnabled.
               if (this.canvas.menuId == 49) {
                  if (index == 0) {
                     // onOff has two entries, so soundEnabled and musicEnabled must be 0 or 1. The
                     // toggles on keys 18 and 19 only ever write 0 or 1.
                     this.canvas.drawBytesText(engine, onOff[this.canvas.soundEnabled].getBytes(), (byte)1, (byte)0, 134, this.top + row * (this.rowHeight + this.gap) + 2, engine.screenWidth, 20, this.align);
                  } else {
                     this.canvas.drawBytesText(engine, onOff[this.canvas.gameData.musicEnabled].getBytes(), (byte)1, (byte)0, 134, this.top + row * (this.rowHeight + this.gap) + 2, engine.screenWidth, 20, this.align);
                  }

                  // The two arrows move toward each other as arrowOffset grows. Their x values
                  // always sum to 281.
                  this.canvas.drawIcon(engine, 11, 122 + this.canvas.arrowOffset, this.top + row * (this.rowHeight + this.gap) + 1);
                  this.canvas.drawIcon(engine, 12, 159 - this.canvas.arrowOffset, this.top + row * (this.rowHeight + this.gap) + 1);
               }
            } else {
               this.canvas.drawTextEntry(engine, this.items[index], (byte)6, (byte)1, 35, this.top + row * (this.rowHeight + this.gap), engine.screenWidth, 20, this.align);
               if (this.canvas.menuId == 49) {
                  if (index == 0) {
                     this.canvas.drawBytesText(engine, onOff[this.canvas.soundEnabled].getBytes(), (byte)6, (byte)1, 134, this.top + row * (this.rowHeight + this.gap), engine.screenWidth, 20, this.align);
                  } else {
                     this.canvas.drawBytesText(engine, onOff[this.canvas.gameData.musicEnabled].getBytes(), (byte)6, (byte)1, 134, this.top + row * (this.rowHeight + this.gap), engine.screenWidth, 20, this.align);
                  }
               }
            }

            ++row;
         }
      }

      // Button 3 is drawn on every list screen, including the empty one.
      this.canvas.drawButton(engine, 3);
      // Button 7 is left out when menuId is 1.
      if (this.canvas.menuId != 1) {
         this.canvas.drawButton(engine, 7);
      }

   }

   /**
    * Draws the style editor rows for canvas.editedAvatar. What each row shows depends on
    * menuId: 41 and 42 show one column set, 43 and 44 the other.
    */
   public final void paintAvatarEditor(Engine engine) {
      // Rows advance 10 pixels, or 9 after each even row from 4 on. With startY 200 the rows sit
      // at y 103, 113, 123, 133, 143, 152, 162, 171, 181 and 190.
      int y = this.startY - 97;
      StringBuffer label = new StringBuffer();
      // The title is placed at a fixed y of 113, whatever startY is.
      if (this.titleId != 345) {
         this.canvas.drawTextEntry(engine, this.titleId, (byte)0, (byte)0, 5, 113, engine.screenWidth, 20, (byte)12);
      }

      // The empty message is the same as in paint and is still placed at top.
      if (this.itemCount <= 0) {
         this.canvas.drawTextEntry(engine, (short)263, (byte)0, (byte)0, (this.width - engine.measureText("No Data".getBytes(), (byte)0)) / 2 + 1, this.top, engine.screenWidth, 20, this.align);
      } else {
         for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
            // Each row first gets a full-width band 9 pixels high, so the arrows and text drawn
            // after it appear on top of it.
            PokerCanvas.drawBox(engine, 0, y, engine.screenWidth, 9, Engine.packRgb(170, 34, 34), Engine.packRgb(170, 34, 34), (byte)2);
            if (this.selected == index) {
               // Rows 0 and 1 are drawn with a different font and x than the rest, so their arrows
               // sit at other offsets. Rows from 2 down use left + 24 + arrowOffset and left + 80 -
               // arrowOffset.
               if (index > 1) {
                  this.canvas.drawIcon(engine, 11, this.left + 19 + 5 + this.canvas.arrowOffset, y + 1);
                  this.canvas.drawIcon(engine, 12, this.left + 19 + 61 - this.canvas.arrowOffset, y + 1);
               } else {
                  this.canvas.drawIcon(engine, 11, this.left + 12 - 45 + this.canvas.arrowOffset, y + 1);
                  this.canvas.drawIcon(engine, 12, this.left + 12 + 43 - this.canvas.arrowOffset, y + 1);
               }
            }

            // The first two rows use align 12 at x 5. Later rows use align 10 in half the screen
            // width.
            if (index < 2) {
               this.canvas.drawTextEntry(engine, this.items[index], (byte)0, (byte)0, 5, y + 1, engine.screenWidth, 20, (byte)12);
            } else {
               this.canvas.drawTextEntry(engine, this.items[index], (byte)0, (byte)0, 0, y + 1, engine.screenWidth >> 1, 20, (byte)10);
            }

            // In menus 43 and 44, rows 2 to 4 show styles columns 8 to 10 (index + 6). Any higher
            // row would read past the 11 columns.
            if (index > 1 && (this.canvas.menuId == 43 || this.canvas.menuId == 44)) {
               // Example: gender 1 with hat 3 in menu 44 on row 4 reads column 10, and the number
               // appended is 5.
               if (this.styles[this.canvas.editedAvatar.gender][index + 6] == -1) {
                  // A stored -1 shows entry 264 instead of a number.
                  this.canvas.drawTextEntry(engine, (short)264, (byte)4, (byte)1, this.left + 35, y - 1, engine.screenWidth, 20, (byte)9);
               } else {
                  label.append("STYLE ");
                  label.append(this.styles[this.canvas.editedAvatar.gender][index + 6] + 2);
                  this.canvas.drawText(engine, label, (byte)4, (byte)1, this.left + 35, y - 1, engine.screenWidth, 20, (byte)9);
               }
            } else if (index > 1 && index % 2 == 0) {
               if (index == 2) {
                  label.append("STYLE ");
                  // Column 0 holds face, which never goes below 0, so it displays as value + 1
                  // with no -1 case.
                  label.append(this.styles[this.canvas.editedAvatar.gender][index - 2] + 1);
                  this.canvas.drawText(engine, label, (byte)4, (byte)1, this.left + 35, y - 1, engine.screenWidth, 20, (byte)9);
               } else if (this.styles[this.canvas.editedAvatar.gender][index - 2] == -1) {
                  this.canvas.drawTextEntry(engine, (short)264, (byte)4, (byte)1, this.left + 35, y - 1, engine.screenWidth, 20, (byte)9);
               } else {
                  label.append("STYLE ");
                  // A stored 0 yields the number 2, so numbered styles start at 2 while -1 has its
                  // own entry.
                  label.append(this.styles[this.canvas.editedAvatar.gender][index - 2] + 2);
                  this.canvas.drawText(engine, label, (byte)4, (byte)1, this.left + 35, y - 1, engine.screenWidth, 20, (byte)9);
               }
            } else if (index == 3) {
               PokerCanvas.drawBox(engine, 121, y + 1, 22, 7, 16777215, 16777215, (byte)1);
               // Options run from -1 upward, and +1 turns -1 into palette index 0. skin cycles
               // -1..2, which matches the 4 entries of skinColors.
               int colorIndex = this.canvas.editedAvatar.skin + 1;
               PokerCanvas.drawBox(engine, 122, y + 2, 20, 5, Engine.packRgb(skinColors[colorIndex][0], skinColors[colorIndex][1], skinColors[colorIndex][2]), Engine.packRgb(skinColors[colorIndex][0], skinColors[colorIndex][1], skinColors[colorIndex][2]), (byte)2);
            } else if (index == 5) {
               PokerCanvas.drawBox(engine, 121, y + 1, 22, 7, 16777215, 16777215, (byte)1);
               // hairColor, eyeColor and shirt cycle -1..5, which matches the 7 entries of featureColors.
               int colorIndex = this.canvas.editedAvatar.hairColor + 1;
               PokerCanvas.drawBox(engine, 122, y + 2, 20, 5, Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), (byte)2);
            } else if (index == 7) {
               PokerCanvas.drawBox(engine, 121, y + 1, 22, 7, 16777215, 16777215, (byte)1);
               // Rows 7 and 9 use the same frame and palette, indexed by eyeColor + 1 and shirt +
               // 1.
               int colorIndex = this.canvas.editedAvatar.eyeColor + 1;
               PokerCanvas.drawBox(engine, 122, y + 2, 20, 5, Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), (byte)2);
            } else if (index == 9) {
               PokerCanvas.drawBox(engine, 121, y + 1, 22, 7, 16777215, 16777215, (byte)1);
               int colorIndex = this.canvas.editedAvatar.shirt + 1;
               PokerCanvas.drawBox(engine, 122, y + 2, 20, 5, Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), Engine.packRgb(featureColors[colorIndex][0], featureColors[colorIndex][1], featureColors[colorIndex][2]), (byte)2);
            }

            if (index >= 4 && index % 2 == 0) {
               y += 9;
            } else {
               y += 10;
            }
         }
      }

   }

   /**
    * No bound check: itemCount must be below 12 on entry. The window grows one row per item until
    * it reaches windowSize; from a fresh setup, lastVisible ends at itemCount - 1, for example 2
    * after three calls.
    */
   public final void addItem(short textId) {
      this.items[this.itemCount] = textId;
      ++this.itemCount;
      if (this.lastVisible - this.firstVisible < this.windowSize - 1 && this.lastVisible < this.itemCount - 1) {
         ++this.lastVisible;
      }

   }

   /**
    * Indexes at or past itemCount are ignored. Later items shift down one slot, the freed last
    * slot gets 2006, and adjustWindow then pulls the window back inside the shorter list.
    */
   private void removeItem(int index) {
      if (index < this.itemCount && this.itemCount > 0) {
         for(int i = index; i < this.itemCount - 1; ++i) {
            this.items[i] = this.items[i + 1];
         }

         this.items[this.itemCount - 1] = 2006;
         --this.itemCount;
         // Example: removing index 4 from a 5-item list while row 4 is selected and shown last
         // moves the selection to row 3.
         if (this.selected >= this.itemCount && this.selected != 0 && this.lastVisible == this.selected) {
            --this.selected;
         }

         this.adjustWindow();
      }

   }

   /**
    * Removing from the end means nothing shifts; each call only blanks the last slot. With setup's
    * windowSize, the final removal leaves firstVisible 0 and lastVisible -1, so paint takes its
    * empty branch and the next addItem sets lastVisible back to 0.
    */
   public final void clear() {
      for(int i = this.itemCount - 1; i >= 0; --i) {
         this.removeItem(i);
      }

   }

   /**
    * Moves the list origin; the window is recomputed even though only left and top change.
    */
   private void setPosition(int x, int y) {
      this.left = x;
      this.top = y;
      this.refreshWindow();
   }

   /**
    * Key 15 leaves the current menu, 16 and 17 move the selection back and forward with
    * wrap-around, 18 and 19 step a value down and up, and 20 and 21 activate the selected row. In
    * lobbyMode 1 all keys go to handleLobbyKey instead.
    */
   public final void handleKey(int key, Engine engine) {
      // In lobbyMode 1 keys go to the lobby menu handler.
      if (this.lobbyMode == 1) {
         this.handleLobbyKey(key, engine);
      } else {
         switch(key) {
         case 15:
            // Leaving the editor stores the backup into gameData.avatar and writes gameData
            // to storage. The avatar is restored from avatarBackup before the menu switch.
            if (this.canvas.screenId == 28) {
               this.canvas.editedAvatar.clearCache();
               this.canvas.editedAvatar.copyFrom(this.canvas.avatarBackup);
               this.canvas.drawAvatar(this.canvas.editedAvatar);
               // Undoes the setPosition(82, 121) made when the editor opened, putting the list
               // back at a third of the canvas size.
               this.setPosition(this.canvas.screenWidth / 3, this.canvas.screenHeight / 3);
               this.canvas.playMode = 0;
               this.canvas.openMenu(1);
               // freeImages runs after openMenu(1) and pairs with the loadImages call made when
               // the editor opens.
               this.canvas.freeImages();
               if (this.canvas.editedAvatar != null) {
                  this.canvas.gameData.avatar.copyFrom(this.canvas.editedAvatar);
                  this.canvas.gameData.avatar.clearCache();
               }

               SaveStore.save(this.canvas.gameData);
            } else {
               // Every exit outside the editor puts the selection back on row 0 before switching
               // menus.
               this.selected = 0;
               switch(this.canvas.menuId) {
               // Resumes the paused screen: screenId and actionY come back from pausedScreen and
               // playMode, and all sound stops. theme.mid restarts only for screen 32, for screen
               // 52 with actionId 1001, or for screen 31 with dealerSeat 1 to 29. Row 0 of menu 47
               // repeats this exactly.
               case 47:
                  this.canvas.screenId = this.canvas.pausedScreen;
                  this.canvas.actionY = this.canvas.playMode;
                  this.canvas.tablePaused = 0;
                  engine.soundManager.stopAll();
                  if (this.canvas.screenId == 32 || this.canvas.screenId == 52 && this.canvas.actionId == 1001 || this.canvas.screenId == 31 && this.canvas.dealerSeat >= 1 && this.canvas.dealerSeat <= 29) {
                     engine.playSound("theme.mid");
                  }
                  break;
               // The target depends on tablePaused and playMode: paused in playMode 53 goes to 51
               // with aimFlag 1, paused otherwise goes to 47, unpaused in playMode 53 goes to 45,
               // and any other case goes to menu 1 with playMode 0.
               case 48:
                  if (this.canvas.tablePaused == 1) {
                     if (this.canvas.playMode == 53) {
                        this.canvas.openMenu(51);
                        this.canvas.aimFlag = 1;
                        engine.playSound("title.mid");
                     } else {
                        this.canvas.openMenu(47);
                     }
                  } else if (this.canvas.playMode == 53) {
                     this.canvas.openMenu(45);
                     // Sets lobbyMode 1, so the next keys go to handleLobbyKey for menu 45.
                     this.lobbyMode = 1;
                     engine.playSound("title.mid");
                  } else {
                     this.canvas.playMode = 0;
                     this.canvas.openMenu(1);
                  }
                  break;
               // Same targets as menu 48, but with no sound and no menu 45 case; an unpaused menu
               // 49 always returns to menu 1.
               case 49:
                  if (this.canvas.tablePaused == 1) {
                     if (this.canvas.playMode == 53) {
                        this.canvas.openMenu(51);
                        this.canvas.aimFlag = 1;
                     } else {
                        this.canvas.openMenu(47);
                     }
                  } else {
                     this.canvas.playMode = 0;
                     this.canvas.openMenu(1);
                  }
                  break;
               case 50:
                  this.canvas.playMode = 0;
                  this.canvas.openMenu(1);
                  break;
               // Works like menu 47 but does not restart theme.mid. onlineScene takes blindPosted
               // only when controller.spareFlag is 0 and spareState is 1, and aimFlag is cleared.
               // Row 0 of menu 51 does the same.
               case 51:
                  this.canvas.screenId = this.canvas.pausedScreen;
                  if (this.canvas.controller.spareFlag == 0 && this.canvas.controller.spareState == 1) {
                     this.canvas.onlineScene = this.canvas.blindPosted;
                  }

                  this.canvas.actionY = this.canvas.playMode;
                  this.canvas.tablePaused = 0;
                  this.canvas.aimFlag = 0;
                  engine.soundManager.stopAll();
               }
            }
            break;
         // Java's % keeps the dividend's sign, so adding itemCount before the second % wraps row 0
         // back to the last row: with 8 items, (-1 % 8 + 8) % 8 = 7.
         case 16:
            if (this.enabled == 1 && this.itemCount > 0) {
               this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
               this.adjustWindow();
               // Steps once more to pass the hidden row 3 of menu 47, so 4 goes to 3 and then to
               // 2.
               if (this.canvas.menuId == 47 && this.canvas.playMode != 52 && this.selected == 3) {
                  this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
                  this.adjustWindow();
               }
            }
            break;
         case 17:
            if (this.enabled == 1 && this.itemCount > 0) {
               // Wraps the last row to 0: with 8 items, 7 becomes 0.
               this.selected = (this.selected + 1) % this.itemCount;
               this.adjustWindow();
               // The forward skip past row 3 takes 2 to 3 and then to 4.
               if (this.canvas.menuId == 47 && this.canvas.playMode != 52 && this.selected == 3) {
                  this.selected = (this.selected + 1) % this.itemCount;
                  this.adjustWindow();
               }
            }
            break;
         case 18:
            // In menu 49, keys 18 and 19 both toggle the selected flag, and the break below ends
            // key 18 before the editor code.
            if (this.canvas.menuId == 49) {
               switch(this.selected) {
               case 0:
                  // Turning soundEnabled off stops sound at once, and turning it on starts
                  // title.mid. musicEnabled does the same for the music alone.
                  this.canvas.soundEnabled = (byte)(this.canvas.soundEnabled == 0 ? 1 : 0);
                  if (this.canvas.soundEnabled == 0) {
                     engine.soundManager.stopAll();
                  } else {
                     engine.playSound("title.mid");
                  }
                  break;
               case 1:
                  this.canvas.gameData.musicEnabled = (byte)(this.canvas.gameData.musicEnabled == 0 ? 1 : 0);
                  engine.playSound("title.mid");
               }
               break;
            }

            // Outside menu 49 the key changes nothing unless the editor is open.
            if (this.canvas.screenId != 28) {
               break;
            }

            switch(this.selected) {
            case 0:
               // Row 0 swaps genders. From gender 0 (41 or 43) it goes to 42 with gender 1, from gender 1
               // (42 or 44) to 41 with gender 0. Both land on the first column set.
               if (this.canvas.menuId != 41 && this.canvas.menuId != 43) {
                  if (this.canvas.menuId == 42 || this.canvas.menuId == 44) {
                     this.canvas.openMenu(41);
                     this.canvas.resetEditedAvatar((byte)0);
                     this.canvas.prepareEditor(this.canvas.editedAvatar);
                  }
               } else {
                  this.canvas.openMenu(42);
                  this.canvas.resetEditedAvatar((byte)1);
                  this.canvas.prepareEditor(this.canvas.editedAvatar);
               }
               break;
            case 1:
               // Row 1 flips between the two column sets while keeping the gender: 41 with 43, 42
               // with 44. Selection stays on row 1.
               if (this.canvas.menuId == 41) {
                  this.canvas.openMenu(43);
               } else if (this.canvas.menuId == 43) {
                  this.canvas.openMenu(41);
               } else if (this.canvas.menuId == 42) {
                  this.canvas.openMenu(44);
               } else if (this.canvas.menuId == 44) {
                  this.canvas.openMenu(42);
               }

               this.selected = 1;
               break;
            case 2:
               // Rows 2 to 4 edit beard, glasses and hat in menus 43 and 44, and face,
               // skin and hair in menus 41 and 42. The same split is used in paintAvatarEditor.
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     --this.canvas.editedAvatar.beard;
                     // Stepping down wraps below -1 to the top of the range: beard cycles -1..1
                     // for gender 0 and -1..2 for gender 1.
                     if (this.canvas.editedAvatar.beard < -1) {
                        this.canvas.editedAvatar.beard = 1;
                     }

                     this.styles[0][8] = this.canvas.editedAvatar.beard;
                  } else {
                     --this.canvas.editedAvatar.beard;
                     if (this.canvas.editedAvatar.beard < -1) {
                        this.canvas.editedAvatar.beard = 2;
                     }

                     this.styles[1][8] = this.canvas.editedAvatar.beard;
                  }
               } else {
                  if (this.canvas.editedAvatar.gender == 0) {
                     --this.canvas.editedAvatar.face;
                     if (this.canvas.editedAvatar.face < 0) {
                        // face has no -1 value. It cycles 0..1 for gender 0 and 0..2 for gender 1.
                        this.canvas.editedAvatar.face = 1;
                     }
                  } else {
                     --this.canvas.editedAvatar.face;
                     if (this.canvas.editedAvatar.face < 0) {
                        this.canvas.editedAvatar.face = 2;
                     }
                  }

                  this.styles[this.canvas.editedAvatar.gender][0] = this.canvas.editedAvatar.face;
               }
               break;
            case 3:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     // flagM is 2 while glasses is set and goes back to 1 exactly when glasses
                     // reaches -1. A wrap to the top leaves flagM at 2.
                     this.canvas.editedAvatar.flagM = 2;
                     --this.canvas.editedAvatar.glasses;
                     if (this.canvas.editedAvatar.glasses == -1) {
                        this.canvas.editedAvatar.flagM = 1;
                     }

                     // Glasses cycle -1..2 for gender 0 and -1..1 for gender 1; a press at -1
                     // wraps straight to the top value.
                     if (this.canvas.editedAvatar.glasses < -1) {
                        this.canvas.editedAvatar.glasses = 2;
                     }

                     this.styles[0][9] = this.canvas.editedAvatar.glasses;
                  } else {
                     this.canvas.editedAvatar.flagM = 2;
                     --this.canvas.editedAvatar.glasses;
                     if (this.canvas.editedAvatar.glasses == -1) {
                        this.canvas.editedAvatar.flagM = 1;
                     }

                     if (this.canvas.editedAvatar.glasses < -1) {
                        this.canvas.editedAvatar.glasses = 1;
                     }

                     this.styles[1][9] = this.canvas.editedAvatar.glasses;
                  }
               } else {
                  // Skin is not copied into styles; paintAvatarEditor reads editedAvatar.skin for
                  // its swatch instead.
                  --this.canvas.editedAvatar.skin;
                  if (this.canvas.editedAvatar.skin < -1) {
                     this.canvas.editedAvatar.skin = 2;
                  }
               }
               break;
            case 4:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     --this.canvas.editedAvatar.hat;
                     // hat cycles -1..1 for gender 0 and -1..4 for gender 1.
                     if (this.canvas.editedAvatar.hat < -1) {
                        this.canvas.editedAvatar.hat = 1;
                     }

                     this.styles[0][10] = this.canvas.editedAvatar.hat;
                  } else {
                     --this.canvas.editedAvatar.hat;
                     if (this.canvas.editedAvatar.hat < -1) {
                        this.canvas.editedAvatar.hat = 4;
                     }

                     this.styles[1][10] = this.canvas.editedAvatar.hat;
                  }
               } else if (this.canvas.editedAvatar.gender == 0) {
                  // If flagM is still 2, the first press only resets it to 1. The return skips
                  // both the option change and drawAvatar.
                  if (this.canvas.editedAvatar.flagM == 2) {
                     this.canvas.editedAvatar.flagM = 1;
                     return;
                  }

                  // flagM is already 1 when this runs. Hair goes into column 2 of the gender 0
                  // row.
                  this.canvas.editedAvatar.flagM = 1;
                  --this.canvas.editedAvatar.hair;
                  if (this.canvas.editedAvatar.hair < -1) {
                     // hair cycles -1..4 for gender 0 and -1..3 for gender 1.
                     this.canvas.editedAvatar.hair = 4;
                  }

                  this.styles[0][2] = this.canvas.editedAvatar.hair;
               } else {
                  // Gender 1 has no flagM check, so its first press always changes hair.
                  this.canvas.editedAvatar.flagM = 1;
                  --this.canvas.editedAvatar.hair;
                  if (this.canvas.editedAvatar.hair < -1) {
                     this.canvas.editedAvatar.hair = 3;
                  }

                  this.styles[1][2] = this.canvas.editedAvatar.hair;
               }
               break;
            // Rows 5, 7 and 9 change hairColor, eyeColor and shirt for either gender and store
            // nothing in styles.
            case 5:
               --this.canvas.editedAvatar.hairColor;
               if (this.canvas.editedAvatar.hairColor < -1) {
                  this.canvas.editedAvatar.hairColor = 5;
               }
               break;
            case 6:
               // Rows 6 and 8 change only gender 0. For gender 1 the press changes nothing, but
               // drawAvatar still runs.
               if (this.canvas.editedAvatar.gender == 0) {
                  // Eyes cycle -1..3, and mouth on row 8 cycles -1..4.
                  --this.canvas.editedAvatar.eyes;
                  if (this.canvas.editedAvatar.eyes < -1) {
                     this.canvas.editedAvatar.eyes = 3;
                  }

                  this.styles[0][4] = this.canvas.editedAvatar.eyes;
               }
               break;
            case 7:
               --this.canvas.editedAvatar.eyeColor;
               if (this.canvas.editedAvatar.eyeColor < -1) {
                  this.canvas.editedAvatar.eyeColor = 5;
               }
               break;
            case 8:
               if (this.canvas.editedAvatar.gender == 0) {
                  --this.canvas.editedAvatar.mouth;
                  if (this.canvas.editedAvatar.mouth < -1) {
                     this.canvas.editedAvatar.mouth = 4;
                  }

                  this.styles[0][6] = this.canvas.editedAvatar.mouth;
               }
               break;
            case 9:
               --this.canvas.editedAvatar.shirt;
               if (this.canvas.editedAvatar.shirt < -1) {
                  this.canvas.editedAvatar.shirt = 5;
               }
            }

            // Redraws the avatar after any change so the edited style shows on the next paint.
            this.canvas.drawAvatar(this.canvas.editedAvatar);
            break;
         // Mirrors key 18 with values stepping up; each option wraps from its top value to -1, or
         // to 0 for face. Example: gender 0 beard goes 0, 1 and then back to -1.
         case 19:
            if (this.canvas.menuId == 49) {
               switch(this.selected) {
               case 0:
                  this.canvas.soundEnabled = (byte)(this.canvas.soundEnabled == 0 ? 1 : 0);
                  if (this.canvas.soundEnabled == 0) {
                     engine.soundManager.stopAll();
                  } else {
                     engine.playSound("title.mid");
                  }
                  break;
               case 1:
                  this.canvas.gameData.musicEnabled = (byte)(this.canvas.gameData.musicEnabled == 0 ? 1 : 0);
                  engine.playSound("title.mid");
               }
               break;
            }

            if (this.canvas.screenId != 28) {
               break;
            }

            // Rows 0 and 1 act exactly as under key 18, so either key swaps the gender or the
            // column set.
            switch(this.selected) {
            case 0:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 43) {
                  if (this.canvas.menuId == 42 || this.canvas.menuId == 44) {
                     this.canvas.openMenu(41);
                     this.canvas.resetEditedAvatar((byte)0);
                     this.canvas.prepareEditor(this.canvas.editedAvatar);
                  }
               } else {
                  this.canvas.openMenu(42);
                  this.canvas.resetEditedAvatar((byte)1);
                  this.canvas.prepareEditor(this.canvas.editedAvatar);
               }
               break;
            case 1:
               if (this.canvas.menuId == 41) {
                  this.canvas.openMenu(43);
               } else if (this.canvas.menuId == 43) {
                  this.canvas.openMenu(41);
               } else if (this.canvas.menuId == 42) {
                  this.canvas.openMenu(44);
               } else if (this.canvas.menuId == 44) {
                  this.canvas.openMenu(42);
               }

               this.selected = 1;
               break;
            case 2:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     ++this.canvas.editedAvatar.beard;
                     if (this.canvas.editedAvatar.beard >= 2) {
                        this.canvas.editedAvatar.beard = -1;
                     }

                     this.styles[0][8] = this.canvas.editedAvatar.beard;
                  } else {
                     ++this.canvas.editedAvatar.beard;
                     if (this.canvas.editedAvatar.beard >= 3) {
                        this.canvas.editedAvatar.beard = -1;
                     }

                     this.styles[1][8] = this.canvas.editedAvatar.beard;
                  }
               } else {
                  if (this.canvas.editedAvatar.gender == 0) {
                     ++this.canvas.editedAvatar.face;
                     if (this.canvas.editedAvatar.face >= 2) {
                        this.canvas.editedAvatar.face = 0;
                     }
                  } else {
                     ++this.canvas.editedAvatar.face;
                     if (this.canvas.editedAvatar.face >= 3) {
                        this.canvas.editedAvatar.face = 0;
                     }
                  }

                  this.styles[this.canvas.editedAvatar.gender][0] = this.canvas.editedAvatar.face;
               }
               break;
            case 3:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     // Stepping up, flagM goes back to 1 only on the wrap to -1, and any other
                     // press leaves it at 2. Gender 0 wraps after 2, gender 1 after 1.
                     this.canvas.editedAvatar.flagM = 2;
                     ++this.canvas.editedAvatar.glasses;
                     if (this.canvas.editedAvatar.glasses >= 3) {
                        this.canvas.editedAvatar.glasses = -1;
                        this.canvas.editedAvatar.flagM = 1;
                     }

                     this.styles[0][9] = this.canvas.editedAvatar.glasses;
                  } else {
                     this.canvas.editedAvatar.flagM = 2;
                     ++this.canvas.editedAvatar.glasses;
                     if (this.canvas.editedAvatar.glasses >= 2) {
                        this.canvas.editedAvatar.glasses = -1;
                        this.canvas.editedAvatar.flagM = 1;
                     }

                     this.styles[1][9] = this.canvas.editedAvatar.glasses;
                  }
               } else {
                  ++this.canvas.editedAvatar.skin;
                  if (this.canvas.editedAvatar.skin >= 3) {
                     this.canvas.editedAvatar.skin = -1;
                  }
               }
               break;
            case 4:
               if (this.canvas.menuId != 41 && this.canvas.menuId != 42) {
                  if (this.canvas.editedAvatar.gender == 0) {
                     ++this.canvas.editedAvatar.hat;
                     if (this.canvas.editedAvatar.hat >= 2) {
                        this.canvas.editedAvatar.hat = -1;
                     }

                     this.styles[0][10] = this.canvas.editedAvatar.hat;
                  } else {
                     ++this.canvas.editedAvatar.hat;
                     if (this.canvas.editedAvatar.hat >= 5) {
                        this.canvas.editedAvatar.hat = -1;
                     }

                     this.styles[1][10] = this.canvas.editedAvatar.hat;
                  }
               } else if (this.canvas.editedAvatar.gender == 0) {
                  if (this.canvas.editedAvatar.flagM == 2) {
                     this.canvas.editedAvatar.flagM = 1;
                     return;
                  }

                  this.canvas.editedAvatar.flagM = 1;
                  // Gender 0 hair wraps from 4 to -1; gender 1 hair, below, wraps from 3.
                  ++this.canvas.editedAvatar.hair;
                  if (this.canvas.editedAvatar.hair >= 5) {
                     this.canvas.editedAvatar.hair = -1;
                  }

                  this.styles[0][2] = this.canvas.editedAvatar.hair;
               } else {
                  this.canvas.editedAvatar.flagM = 1;
                  ++this.canvas.editedAvatar.hair;
                  if (this.canvas.editedAvatar.hair >= 4) {
                     this.canvas.editedAvatar.hair = -1;
                  }

                  this.styles[1][2] = this.canvas.editedAvatar.hair;
               }
               break;
            case 5:
               // Stepping up from 5 wraps to -1, the same bound key 18 wraps from.
               ++this.canvas.editedAvatar.hairColor;
               if (this.canvas.editedAvatar.hairColor >= 6) {
                  this.canvas.editedAvatar.hairColor = -1;
               }
               break;
            case 6:
               if (this.canvas.editedAvatar.gender == 0) {
                  ++this.canvas.editedAvatar.eyes;
                  if (this.canvas.editedAvatar.eyes >= 4) {
                     this.canvas.editedAvatar.eyes = -1;
                  }

                  this.styles[0][4] = this.canvas.editedAvatar.eyes;
               }
               break;
            case 7:
               ++this.canvas.editedAvatar.eyeColor;
               if (this.canvas.editedAvatar.eyeColor >= 6) {
                  this.canvas.editedAvatar.eyeColor = -1;
               }
               break;
            case 8:
               if (this.canvas.editedAvatar.gender == 0) {
                  ++this.canvas.editedAvatar.mouth;
                  if (this.canvas.editedAvatar.mouth >= 5) {
                     this.canvas.editedAvatar.mouth = -1;
                  }

                  this.styles[0][6] = this.canvas.editedAvatar.mouth;
               }
               break;
            case 9:
               ++this.canvas.editedAvatar.shirt;
               if (this.canvas.editedAvatar.shirt >= 6) {
                  this.canvas.editedAvatar.shirt = -1;
               }
            }

            this.canvas.drawAvatar(this.canvas.editedAvatar);
            break;
         case 20:
         case 21:
            // The chosen row is kept in chosenRow, and the menu actions below read it from
            // there.
            this.canvas.chosenRow = this.selected;
            switch(this.canvas.menuId) {
            // Rows 0 and 1 start local play in playMode 51 or 52 and return straight away.
            case 1:
               switch(this.canvas.chosenRow) {
               case 0:
                  this.canvas.playMode = 51;
                  this.canvas.startPlayMode(engine);
                  return;
               case 1:
                  this.canvas.playMode = 52;
                  this.canvas.startPlayMode(engine);
                  return;
               case 2:
                  // Blank name fields get defaults before nameField.setup reads loginName.
                  if (this.canvas.loginName.toBytes().length == 0) {
                     this.canvas.loginName.setString("PLAYER1");
                  }

                  if (this.canvas.loginPassword.toBytes().length == 0) {
                     this.canvas.loginPassword.setString("");
                  }

                  // The login name is kept as actionSource, and the controller session starts
                  // before startPlayMode. screenId 127 with onlineScene 0 is set after both, and
                  // the two fields are seeded from the stored name and password bytes.
                  this.canvas.actionSource = this.canvas.loginName;
                  this.canvas.playMode = 53;
                  this.canvas.controller.startSession(engine);
                  this.canvas.startPlayMode(engine);
                  this.canvas.screenId = 127;
                  this.canvas.onlineScene = 0;
                  this.canvas.nameField.setup(engine, 117, 80, (byte)0, (byte)0, (byte)1, this.canvas.loginName.toBytes(), 8, (byte)1);
                  this.canvas.passwordField.setup(engine, 135, 80, (byte)4, (byte)1, (byte)0, this.canvas.loginPassword.toBytes(), 8, (byte)1, (byte)0, (byte)1);
                  this.canvas.showPassword = 1;
                  // lobbyMode 1 sends later keys to handleLobbyKey. The return skips the rest of this
                  // handler.
                  this.lobbyMode = 1;
                  return;
               case 3:
                  // The edited avatar is reset when there is none yet, or when its isInvalid gives 1.
                  if (this.canvas.editedAvatar == null) {
                     this.canvas.resetEditedAvatar((byte)0);
                  } else if (this.canvas.editedAvatar.isInvalid() == 1) {
                     this.canvas.resetEditedAvatar((byte)0);
                  }

                  this.canvas.loadImages();
                  // A saved avatar replaces editedAvatar only when its isInvalid gives 0;
                  // otherwise editing starts from editedAvatar as it stands.
                  if (this.canvas.gameData.avatar.isInvalid() == 0) {
                     this.canvas.editedAvatar.copyFrom(this.canvas.gameData.avatar);
                  }

                  this.canvas.drawAvatar(this.canvas.editedAvatar);
                  // Opens the first column set for the avatar's gender: 41 for gender 0, 42 for gender 1.
                  this.canvas.openMenu(41 + this.canvas.editedAvatar.gender);
                  // The editor list starts at x 82, y 121; key 15 and confirm both move it back to
                  // a third of the canvas size.
                  this.setPosition(82, 121);
                  this.canvas.savedWidth = this.canvas.screenWidth;
                  this.canvas.prepareEditor(this.canvas.editedAvatar);
                  // screenId 28 makes keys 18, 19 and 15 act as the style editor.
                  this.canvas.screenId = 28;
                  // The backup is taken last, after prepareEditor, so key 15 can return
                  // editedAvatar to this state.
                  this.canvas.avatarBackup.copyFrom(this.canvas.editedAvatar);
                  return;
               case 4:
                  this.canvas.openMenu(49);
                  return;
               case 5:
                  this.canvas.openMenu(48);
                  return;
               case 6:
                  // Row 6 shows text page 4 on screen 102, with its scroll limit at 27 and its
                  // scroll back at 0.
                  this.canvas.textPage = 4;
                  this.canvas.screenId = 102;
                  this.canvas.maxScroll[4] = 27;
                  this.canvas.textScroll = 0;
                  return;
               case 7:
                  // Row 7 opens confirm screen 5 with action 1 and remembers the current screen in
                  // returnScreen, then falls into default and returns.
                  this.canvas.confirmAction = 1;
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.screenId = 5;
               default:
                  return;
               }
            case 41:
            case 42:
            case 43:
            case 44:
               // Confirm in the editor returns to menu 1, stores the avatar in gameData.avatar and
               // saves.
               this.canvas.gameData.avatar.copyFrom(this.canvas.editedAvatar);
               // Unlike key 15, the edits are kept: nothing is restored from avatarBackup before
               // gameData.avatar is overwritten.
               this.setPosition(this.canvas.screenWidth / 3, this.canvas.screenHeight / 3);
               this.canvas.playMode = 0;
               this.canvas.openMenu(1);
               this.canvas.freeImages();
               if (this.canvas.editedAvatar != null) {
                  this.canvas.gameData.avatar.copyFrom(this.canvas.editedAvatar);
                  this.canvas.gameData.avatar.clearCache();
               }

               SaveStore.save(this.canvas.gameData);
               break;
            case 47:
               // Row 3 acts only in playMode 52, the only mode in which paint shows it.
               switch(this.canvas.chosenRow) {
               case 0:
                  this.canvas.screenId = this.canvas.pausedScreen;
                  this.canvas.actionY = this.canvas.playMode;
                  this.canvas.tablePaused = 0;
                  engine.soundManager.stopAll();
                  if (this.canvas.screenId == 32 || this.canvas.screenId == 52 && this.canvas.actionId == 1001 || this.canvas.screenId == 31 && this.canvas.dealerSeat >= 1 && this.canvas.dealerSeat <= 29) {
                     engine.playSound("theme.mid");
                  }
                  break;
               case 1:
                  // Rows 1, 5 and 6 all go to confirm screen 5 and differ in confirmAction: 0, 2
                  // and 1.
                  this.canvas.confirmAction = 0;
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.screenId = 5;
                  break;
               case 2:
                  this.canvas.openMenu(49);
                  break;
               case 3:
                  if (this.canvas.playMode == 52) {
                     this.canvas.returnScreen = this.canvas.screenId;
                     this.canvas.playerIndex = 0;
                     this.canvas.screenId = 51;
                     this.canvas.textScroll = 0;
                  }
                  break;
               case 4:
                  this.canvas.openMenu(48);
                  break;
               case 5:
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.confirmAction = 2;
                  this.canvas.screenId = 5;
                  // Row 5 sets 2 first; in playMode 52 the value then becomes 3 or stays 2
                  // depending on pausedScreen. For pausedScreen 40 it becomes 3.
                  if (this.canvas.playMode == 52) {
                     // In playMode 52, confirmAction becomes 3 unless pausedScreen is one of 31, 32, 33, 52
                     // or 53.
                     if (this.canvas.pausedScreen != 33 && this.canvas.pausedScreen != 32 && this.canvas.pausedScreen != 31 && this.canvas.pausedScreen != 52 && this.canvas.pausedScreen != 53) {
                        this.canvas.confirmAction = 3;
                     } else {
                        this.canvas.confirmAction = 2;
                     }
                  }
                  break;
               case 6:
                  this.canvas.confirmAction = 1;
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.screenId = 5;
                  // Row 6 works the same way, with 1 in place of 2.
                  if (this.canvas.playMode == 52) {
                     if (this.canvas.pausedScreen != 33 && this.canvas.pausedScreen != 32 && this.canvas.pausedScreen != 31 && this.canvas.pausedScreen != 52 && this.canvas.pausedScreen != 53) {
                        this.canvas.confirmAction = 3;
                     } else {
                        this.canvas.confirmAction = 1;
                     }
                  }
               }
               break;
            case 48:
               // The selected row becomes textPage for screen 101.
               this.canvas.textPage = this.canvas.chosenRow;
               this.canvas.screenId = 101;
               // The limits for pages 0 and 1 are set whatever row was chosen.
               this.canvas.maxScroll[0] = 30;
               this.canvas.maxScroll[1] = 10;
               this.canvas.textScroll = 0;
               break;
            case 49:
               // Confirm in menu 49 leaves exactly as key 15 does there.
               if (this.canvas.tablePaused == 1) {
                  if (this.canvas.playMode == 53) {
                     this.canvas.openMenu(51);
                     this.canvas.aimFlag = 1;
                  } else {
                     this.canvas.openMenu(47);
                  }
               } else {
                  this.canvas.playMode = 0;
                  this.canvas.openMenu(1);
               }
               break;
            case 50:
               // Row 0 restores the saved table. Row 1 resets the round, game and seats before
               // starting and plays theme.mid.
               switch(this.selected) {
               case 0:
                  engine.soundManager.stopAll();
                  // A negative ruleIndex resumes in playMode 51 and any other value in 52;
                  // startGame runs before restoreSavedTable. selected equals chosenRow here, since
                  // it was just copied.
                  this.canvas.playMode = this.canvas.ruleIndex < 0 ? 51 : 52;
                  this.canvas.startGame();
                  this.canvas.restoreSavedTable(engine);
                  break;
               case 1:
                  this.canvas.resetRoundState();
                  this.canvas.clearSavedTable();
                  this.canvas.clearRule();
                  this.canvas.startGame();
                  engine.playSound("theme.mid");
               }
               break;
            case 51:
               switch(this.canvas.chosenRow) {
               case 0:
                  // Row 0 resumes the same way as key 15 in menu 51.
                  this.canvas.screenId = this.canvas.pausedScreen;
                  if (this.canvas.controller.spareFlag == 0 && this.canvas.controller.spareState == 1) {
                     this.canvas.onlineScene = this.canvas.blindPosted;
                  }

                  this.canvas.actionY = this.canvas.playMode;
                  this.canvas.tablePaused = 0;
                  this.canvas.aimFlag = 0;
                  engine.soundManager.stopAll();
                  break;
               case 1:
                  // Rows 1 and 2 set listOrigin 1, while the matching menu 45 rows set 2, and both
                  // clear lobbyMode.
                  this.canvas.aimFlag = 0;
                  this.canvas.controller.listOrigin = 1;
                  this.canvas.screenId = 127;
                  this.canvas.onlineScene = 10;
                  this.canvas.controller.spareCount = 0;
                  this.canvas.invitationRow = 0;
                  this.lobbyMode = 0;
                  break;
               case 2:
                  this.canvas.aimFlag = 0;
                  this.canvas.controller.listOrigin = 1;
                  this.canvas.screenId = 127;
                  this.canvas.onlineScene = 8;
                  this.canvas.controller.flagY = 1;
                  this.canvas.controller.flagZ = 0;
                  // The player list is requested only after flagY and flagZ are set.
                  this.canvas.controller.networkClient.requestPlayerList();
                  this.lobbyMode = 0;
                  break;
               case 3:
                  this.canvas.screenId = 127;
                  this.canvas.onlineScene = 14;
                  // Row 3 opens scene 14 with chatField started from an empty byte array.
                  this.canvas.chatField.setup(engine, 117, 80, (byte)0, (byte)0, (byte)1, "".getBytes(), 8, (byte)1);
                  this.canvas.aimFlag = 0;
                  break;
               case 4:
                  // Rows 4 and 5 open menus 49 and 48 and clear aimFlag; the paused exits from
                  // those menus set it back to 1 when tablePaused is 1 and playMode is 53.
                  this.canvas.openMenu(49);
                  this.canvas.aimFlag = 0;
                  break;
               case 5:
                  this.canvas.openMenu(48);
                  this.canvas.aimFlag = 0;
                  break;
               case 6:
                  // Rows 6 and 7 go to confirm screen 5 with actions 5 and 6.
                  this.canvas.confirmAction = 5;
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.screenId = 5;
                  break;
               case 7:
                  this.canvas.confirmAction = 6;
                  this.canvas.returnScreen = this.canvas.screenId;
                  this.canvas.screenId = 5;
                  break;
               default:
               }
            }
         }

      }
   }

   /**
    * Keys while lobbyMode is 1. Only menu 45 reacts, and any other menuId ignores every key until
    * lobbyMode is reset to 0. Rows 0 to 5 set lobbyMode back to 0.
    */
   private void handleLobbyKey(int key, Engine engine) {
      switch(this.canvas.menuId) {
      case 45:
         switch(key) {
         case 15:
            // Key 15 goes to confirm screen 5 with action 4, the same as row 6 below, and keeps
            // lobbyMode at 1.
            this.canvas.confirmAction = 4;
            this.canvas.returnScreen = this.canvas.screenId;
            this.canvas.screenId = 5;
            break;
         case 16:
            // Unlike handleKey, movement here has no hidden row to skip.
            if (this.enabled == 1 && this.itemCount > 0) {
               this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
               this.adjustWindow();
            }
            break;
         case 17:
            if (this.enabled == 1 && this.itemCount > 0) {
               this.selected = (this.selected + 1) % this.itemCount;
               this.adjustWindow();
            }
            break;
         case 20:
         case 21:
            // Keys 18 and 19 have no case here, so they do nothing in menu 45.
            switch(this.selected) {
            // Rows 0 and 1 differ only in limitTables, 1 or 0; both open scene 7 with betMode 0
            // and bet 5. These rows go through engine.game, while other rows also use this.canvas.
            case 0:
               engine.game.screenId = 127;
               engine.game.onlineScene = 7;
               engine.game.controller.limitTables = 1;
               this.lobbyMode = 0;
               engine.game.betMode = 0;
               engine.game.bet = 5;
               // With bet 5, bankrollLow is 1 only when bankroll is below 50.
               if (engine.game.controller.bankroll < engine.game.bet * 10) {
                  engine.game.controller.bankrollLow = 1;
               } else {
                  engine.game.controller.bankrollLow = 0;
               }
               break;
            case 1:
               engine.game.screenId = 127;
               engine.game.onlineScene = 7;
               engine.game.controller.limitTables = 0;
               this.lobbyMode = 0;
               engine.game.betMode = 0;
               engine.game.bet = 5;
               if (engine.game.controller.bankroll < engine.game.bet * 10) {
                  engine.game.controller.bankrollLow = 1;
               } else {
                  engine.game.controller.bankrollLow = 0;
               }
               break;
            // Rows 2 and 3 match rows 1 and 2 of menu 51 but set listOrigin 2.
            case 2:
               this.canvas.controller.listOrigin = 2;
               engine.game.screenId = 127;
               engine.game.onlineScene = 10;
               engine.game.controller.spareCount = 0;
               this.lobbyMode = 0;
               return;
            case 3:
               this.canvas.controller.listOrigin = 2;
               engine.game.screenId = 127;
               engine.game.onlineScene = 8;
               engine.game.controller.flagY = 1;
               engine.game.controller.flagZ = 0;
               this.canvas.controller.networkClient.requestPlayerList();
               this.lobbyMode = 0;
               return;
            case 4:
               engine.game.screenId = 127;
               engine.game.onlineScene = 16;
               engine.game.controller.pendingRequests = 2;
               // The two ranking queries: the top ten, then the line of the player named in
               // loginName; pendingRequests counts the answers still due.
               this.canvas.controller.networkClient.requestTopRanking(0, 10, "{p,2}$${un}$${s}", "o", "");
               this.canvas.controller.networkClient.requestUserRanking(Engine.bytesToString(engine.game.loginName.toBytes()), 0, 1, "{p,2}$${un}$${s}", "o", "");
               this.lobbyMode = 0;
               return;
            case 5:
               // lobbyMode is cleared before menu 48 opens so its keys reach handleKey. Key 15
               // there reopens menu 45 and sets lobbyMode 1 again when tablePaused is not 1 and
               // playMode is 53.
               this.lobbyMode = 0;
               this.canvas.openMenu(48);
               return;
            case 6:
               // Rows 6 and 7 leave lobbyMode at 1, so once the confirm screen returns, keys still
               // arrive here.
               this.canvas.confirmAction = 4;
               this.canvas.returnScreen = this.canvas.screenId;
               this.canvas.screenId = 5;
               return;
            case 7:
               // Row 7 uses confirmAction 7 with the same return to the current screen.
               this.canvas.confirmAction = 7;
               this.canvas.returnScreen = this.canvas.screenId;
               this.canvas.screenId = 5;
            }
         }
      }

   }
}
