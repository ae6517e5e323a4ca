/*
 * Builds a fixed, in-memory table of numbered text entries and looks entries up by their numeric
 * code. The constructor appends every entry to one list in a set order. getRU then scans that list
 * from the start and returns the ru field of the first entry whose code matches, or an empty
 * string when none does. Each new instance creates and fills its own list, so every freshly
 * constructed Dictionary starts with the same contents, and getListRecord exposes that same list
 * to callers. A separate int code is stored and returned through its setter and getter but plays
 * no part in the lookup.
 */
package ru.norrevio.markerterminal.Template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable covers the whole object graph, so writing an instance out needs every Record in the
 * list to be serializable too; otherwise Java's object stream throws NotSerializableException.
 * When an instance is read back, neither the constructor nor the field initialiser runs, so the
 * list comes entirely from the stream.
 */
public class Dictionary implements Serializable {

    /**
     * Held only for callers through setCode and getCode; it defaults to 0 and is unrelated to the
     * per-entry codes that getRU compares.
     */
    private int code;
    /**
     * Initialised at declaration, so the list exists before the constructor body runs and appends
     * to it. Order matters: getRU returns the first match, so an entry placed earlier hides any
     * later entry with the same code.
     */
    private List<Record> listRecord = new ArrayList<>();

    /**
     * Appends each entry as a numeric code followed by three strings. Codes never decrease along
     * the list but are not contiguous: values such as 2053, 5389 and 5646 are never added, so
     * getRU(2053) falls through the whole loop and returns the empty string.
     */
    public Dictionary(){
        // Entries from here to the 2577 entry all carry a fourth string beginning LABEL_, while
        // those from 3588 onward begin with DESCRPTN_. The lookup ignores this split and matches
        // on the number alone.
        listRecord.add(new Record(1793,"Компания","Company","LABEL_COMPANY"));
        listRecord.add(new Record(1794,"Назнач.","App","LABEL_APP"));
        listRecord.add(new Record(1795,"Тип","Type","LABEL_TYPE"));
        listRecord.add(new Record(1796,"Примен.","Use","LABEL_USE"));
        listRecord.add(new Record(1797,"Размер","Size","LABEL_SIZE"));
        listRecord.add(new Record(1798,"Толщина","Thicknss","LABEL_THICKNSS"));
        listRecord.add(new Record(1799,"Запись №","Record#","LABEL_RECORD"));
        listRecord.add(new Record(2048,"Давление","PSI","LABEL_PSI"));
        listRecord.add(new Record(2049,"Описание","Descrptn","LABEL_DESCRIP"));
        listRecord.add(new Record(2050,"Направл.","Directn","LABEL_DIRECTN"));
        listRecord.add(new Record(2051,"Глубина","Depth","LABEL_DEPTH"));
        listRecord.add(new Record(2052,"Трасса №","Route#","LABEL_ROUTE"));
        listRecord.add(new Record(2054,"Отв.лицо","Person","LABEL_PERSON"));
        listRecord.add(new Record(2055,"Блок №","Block#","LABEL_BLOCK"));
        listRecord.add(new Record(2304,"Кабель №","Cable","LABEL_CABLE"));
        listRecord.add(new Record(2305,"IPID#","IPID#","LABEL_IPID"));
        listRecord.add(new Record(2306,"Адрес","Address","LABEL_ADDRESS"));
        listRecord.add(new Record(2307,"Напряж.","Voltage","LABEL_VOLTAGE"));
        listRecord.add(new Record(2308,"Кол. пар","#ofPairs","LABEL_COLPAR"));
        listRecord.add(new Record(2309,"Наряд №","JOB#","LABEL_JOB"));
        listRecord.add(new Record(2310,"Размещ.","Location","LABEL_LOCATION"));
        listRecord.add(new Record(2311,"Примеч.","Utl Xing","LABEL_UTLXING"));
        listRecord.add(new Record(2312,"Коммун-и","Utility","LABEL_UTILITY"));
        listRecord.add(new Record(2313,"Допуск","Permit","LABEL_PERMIT"));
        listRecord.add(new Record(2314,"Эл.сеть","Grid","LABEL_GRID"));
        listRecord.add(new Record(2315,"Длина","Length","LABEL_LENGTH"));
        listRecord.add(new Record(2316,"ВПП","Runway","LABEL_RUNWAY"));
        listRecord.add(new Record(2317,"Секция","Section","LABEL_SECTION"));
        listRecord.add(new Record(2318,"Зона","Area","LABEL_AREA"));
        listRecord.add(new Record(2319,"Склеп","Crypt","LABEL_CRYPT"));
        listRecord.add(new Record(2560,"Колодец","Vault","LABEL_VAULT"));
        listRecord.add(new Record(2561,"Участок","Plot","LABEL_PLOT"));
        listRecord.add(new Record(2562,"Ряд","Row","LABEL_ROW"));
        listRecord.add(new Record(2563,"Расст-е","ID2Pipe","LABEL_ID2PIPE"));
        listRecord.add(new Record(2564,"Канал","Facility","LABEL_FACILITY"));
        listRecord.add(new Record(2565,"Ресурс","Asset","LABEL_ASSET"));
        listRecord.add(new Record(2566,"Сл. мрк.","Nxt Mrkr","LABEL_NEXTMRK"));
        listRecord.add(new Record(2567,"Покрытие","Coating","LABEL_COATING"));
        listRecord.add(new Record(2568,"Контроль","TestLead","LABEL_TESTLEAD"));
        listRecord.add(new Record(2569,"Кожух","Casing","LABEL_CASING"));
        listRecord.add(new Record(2570,"Трубопр.","Pipeline","LABEL_PIPELINE"));
        listRecord.add(new Record(2571,"Изгиб","Bend","LABEL_BEND"));
        listRecord.add(new Record(2572,"Материал","Material","LABEL_MATERIAL"));
        listRecord.add(new Record(2573,"Ном.дав.","PresClas","LABEL_PRESCLAS"));
        listRecord.add(new Record(2574,"SDR","DimRatio","LABEL_SDR"));
        listRecord.add(new Record(2575,"Точка","Point","LABEL_POINT"));
        // The second and third strings are identical here, as they are for the whole 5888 to 5914
        // block below, so getRU returns that shared text unchanged.
        listRecord.add(new Record(2576,"Mntenanc","Mntenanc","LABEL_MNTENANC"));
        listRecord.add(new Record(2577,"Pnumatic","Pnumatic","LABEL_PNUMATIC"));




        // Codes jump from 2577 straight to 3588 here, so any code in between is absent and looks
        // up to the empty string.
        listRecord.add(new Record(3588,"Силовой","Power","DESCRPTN_POWER"));
        listRecord.add(new Record(3589,"Газ","Gas","DESCRPTN_GAS"));
        listRecord.add(new Record(3590,"Сточн. канализ.","Waste Water","DESCRPTN_WASTEWAT"));
        listRecord.add(new Record(3591,"Кабельное ТВ","CATV","DESCRPTN_CATV"));
        listRecord.add(new Record(3840,"Оборот. вода","Rec Water","DESCRPTN_RECWATER"));
        listRecord.add(new Record(3841,"Телефон","Telephone","DESCRPTN_TEL"));
        listRecord.add(new Record(3842,"Водоснабжение","Water","DESCRPTN_WATER"));
        listRecord.add(new Record(3843,"Заглушка","Stub","DESCRPTN_STUB"));
        listRecord.add(new Record(3844,"Клапан. короб.","Valve Box","DESCRPTN_VALVE"));
        listRecord.add(new Record(3845,"Клапан","Anti-backflow","DESCRPTN_KLAPAN"));
        listRecord.add(new Record(3846,"Огранич. клапан","Excess Flow","DESCRPTN_EXFLOW"));
        listRecord.add(new Record(3847,"Контроль давл.","PressureContrl","DESCRPTN_PRESSCONT"));

        listRecord.add(new Record(4096,"Фитинг","Transtn Fitting","DESCRPTN_TFITTING"));
        listRecord.add(new Record(4097,"ОВ в газопр.","Fiber in Gas","DESCRPTN_FINGAS"));
        listRecord.add(new Record(4098,"Прод. соединени.","EF Coupling","DESCRPTN_EFCOUP"));
        listRecord.add(new Record(4099,"Измен. глубины","Depth Change","DESCRPTN_DEPTHCH"));
        listRecord.add(new Record(4100,"Крышка колодца","Manhole Cover","DESCRPTN_MHOLECOVER"));
        listRecord.add(new Record(4101,"Угол колодца","Manhole Corner","DESCRPTN_MCORNER"));
        listRecord.add(new Record(4102,"Главный","Main","DESCRPTN_MAIN"));
        listRecord.add(new Record(4103,"Ответвление","Lateral","DESCRPTN_LATERAL"));

        listRecord.add(new Record(4352,"Передача","Transmission","DESCRPTN_TX"));
        listRecord.add(new Record(4353,"Распределение","Distribution","DESCRPTN_DISTRIB"));
        listRecord.add(new Record(4354,"Стекловолокно","Fiberglass","DESCRPTN_FIBER"));
        listRecord.add(new Record(4355,"Капитал. стена","Heavy Wall","DESCRPTN_HWALL"));
        listRecord.add(new Record(4356,"Тонкая стена","Thin Wall","DESCRPTN_TNWALL"));
        listRecord.add(new Record(4357,"Толстая стена","Thick Wall","DESCRPTN_TKWALL"));
        listRecord.add(new Record(4358,"Полиэтилен","Polyethylene","DESCRPTN_POLY"));
        listRecord.add(new Record(4359,"Сталь","Steel","DESCRPTN_STEEL"));
        listRecord.add(new Record(4360,"Эл. сварка","Electrofusion","DESCRPTN_ELFUS"));
        listRecord.add(new Record(4361,"Муфта","Splice","DESCRPTN_SPLICE"));

        listRecord.add(new Record(4362,"Переход дороги","Road Crossing","DESCRPTN_ROADCROSS"));
        listRecord.add(new Record(4363,"Частн. террит.","Private Campus","DESCRPTN_PRCAMP"));
        listRecord.add(new Record(4364,"Улич. освещение","Street Light","DESCRPTN_SLIGHT"));
        listRecord.add(new Record(4365,"Абон. отвод","Service Drop","DESCRPTN_SERVICEDROP"));
        listRecord.add(new Record(4366,"Трубопровод","Conduit","DESCRPTN_CONDUIT"));
        listRecord.add(new Record(4367,"Медь","Copper","DESCRPTN_COPPER"));

        listRecord.add(new Record(4608,"Магистраль","Trunk","DESCRPTN_TRUNK"));
        listRecord.add(new Record(4609,"Разветв. муфта","Branch Splice","DESCRPTN_BSPLICE"));
        listRecord.add(new Record(4610,"Малый колодец","Hand Hole","DESCRPTN_HANDHOLE"));
        listRecord.add(new Record(4611,"Шахта","Vault","DESCRPTN_VAULT"));
        listRecord.add(new Record(4612,"Направление","Path","DESCRPTN_PATH"));
        listRecord.add(new Record(4613,"Заглуш. трубопр.","Conduit Stub","DESCRPTN_CONDSTUB"));
        listRecord.add(new Record(4614,"Открыт. трубопр.","Conduit Opening","DESCRPTN_CONDOPEN"));
        // Shares its second and third strings with the 2571 entry; the two differ only in their
        // code and in the LABEL_ versus DESCRPTN_ fourth string.
        listRecord.add(new Record(4615,"Изгиб","Bend","DESCRPTN_BEND"));
        listRecord.add(new Record(4616,"Коаксиальный","Coax","DESCRPTN_COAX"));
        listRecord.add(new Record(4617,"Торц. заглушка","EndCap","DESCRPTN_ENDCAP"));

        listRecord.add(new Record(4618,"Основной","Primary","DESCRPTN_PRIMARY"));
        listRecord.add(new Record(4619,"Вспомогат.","Secondary","DESCRPTN_SECOND"));
        listRecord.add(new Record(4620,"Фаза А","Phase A","DESCRPTN_PHASEA"));
        listRecord.add(new Record(4621,"Фаза B","Phase B","DESCRPTN_PHASEB"));
        listRecord.add(new Record(4622,"Фаза C","Phase C","DESCRPTN_PHASEC"));
        listRecord.add(new Record(4623,"Скважина","Bore","DESCRPTN_BORE"));

        listRecord.add(new Record(4864,"Поворот 45","45 Degree","DESCRPTN_DEGREE45"));
        listRecord.add(new Record(4865,"Поворот 90","90 Degree","DESCRPTN_DEGREE90"));
        listRecord.add(new Record(4866,"Коллектор","San & Sewer","DESCRPTN_SNS"));
        listRecord.add(new Record(4867,"Пар","Steam","DESCRPTN_STEAM"));
        listRecord.add(new Record(4868,"Коммуникации","Communications","DESCRPTN_COMM"));
        listRecord.add(new Record(4869,"Заброшенный","Abandoned","DESCRPTN_ABANDONED"));
        listRecord.add(new Record(4870,"Колебание","Sweep","DESCRPTN_SWEEP"));
        listRecord.add(new Record(4871,"11.25 Изгиб","11.25 Bend","DESCRPTN_BEND25"));
        listRecord.add(new Record(4872,"22.50 Изгиб","22.50 Bend","DESCRPTN_BEND50"));
        listRecord.add(new Record(4873,"Асбестобетон","Asbstos Concrt","DESCRPTN_ASBCONCRT"));
        listRecord.add(new Record(4874,"C900","C900","DESCRPTN_C900"));
        listRecord.add(new Record(4875,"C909","C909","DESCRPTN_C909"));
        listRecord.add(new Record(4876,"Ревизия","Cleanout","DESCRPTN_CLEANOUT"));
        listRecord.add(new Record(4877,"Железо","Ductile Iron","DESCRPTN_IRON"));
        listRecord.add(new Record(4878,"Корпус","Encasement","DESCRPTN_CASE"));
        listRecord.add(new Record(4879,"Задвижка","Gate Valve","DESCRPTN_GATEVALVE"));

        listRecord.add(new Record(5120,"Клапан гидрант","Hydrant-Valve","DESCRPTN_HYDVALVE"));
        // Has the same second and third strings as the 3844 entry but a different code, so both
        // codes resolve to identical text through getRU. The text alone therefore does not show
        // which code was used.
        listRecord.add(new Record(5121,"Клапан. короб." ,"Valve Box" ,"DESCRPTN_VALVEBOX"));
        listRecord.add(new Record(5122,"Гидрант","Hydrant","DESCRPTN_HYDRANT"));
        listRecord.add(new Record(5123,"Ремонт","Repair","DESCRPTN_REPAIR"));
        listRecord.add(new Record(5124,"Хомут","Saddle","DESCRPTN_SADDLE"));
        listRecord.add(new Record(5125,"Schedule 40","Schedule 40","DESCRPTN_SCHEDULE40"));
        listRecord.add(new Record(5126,"Отвод канал-ии","Sewer Tap","DESCRPTN_SEWERTAP"));
        listRecord.add(new Record(5127,"Ливнесток","Storm Drain","DESCRPTN_SDRAIN"));
        listRecord.add(new Record(5128,"Счетчик","Meter","DESCRPTN_METER"));
        listRecord.add(new Record(5129,"Стекловолокно","Fiberglass","DESCRPTN_FIBERGLASS"));
        listRecord.add(new Record(5130,"Сервис","Service","DESCRPTN_SERVICE"));
        listRecord.add(new Record(5131,"Компенсатор","Slack Loop","DESCRPTN_LOOP"));
        listRecord.add(new Record(5132,"ПНД","HDPE","DESCRPTN_HDPE"));
        listRecord.add(new Record(5133,"Анод","Anode","DESCRPTN_ANODE"));
        listRecord.add(new Record(5134,"Начало радиуса","Start Radius","DESCRPTN_STARTR"));
        listRecord.add(new Record(5135,"Серед. радиуса","Middle Radius","DESCRPTN_MIDRADIUS"));

        listRecord.add(new Record(5376,"Конец радиуса","End Radius","DESCRPTN_ENDRAD"));
        listRecord.add(new Record(5377,"Прямо","Straight","DESCRPTN_STRAIGHT"));
        listRecord.add(new Record(5378,"Вентиляция","ARV","DESCRPTN_ARV"));
        listRecord.add(new Record(5379,"Prytech","Prytech","DESCRPTN_PRYTECH"));
        listRecord.add(new Record(5380,"Polykan","Polykan","DESCRPTN_POLYKAN"));
        listRecord.add(new Record(5381,"FusionBnd Epox","FusionBnd Epox","DESCRPTN_FUSIONBND"));
        // Repeats code 5381 from the previous line. Because getRU stops at the first hit,
        // getRU(5381) yields the ru of the FusionBnd Epox entry above. This Extrucote entry can
        // only be reached by walking the list from getListRecord directly.
        listRecord.add(new Record(5381,"Extrucote","Extrucote","DESCRPTN_EXTRUCOTE"));
        listRecord.add(new Record(5382,"Спец. полимер","Spl Polymer","DESCRPTN_SPLPOLY"));
        listRecord.add(new Record(5383,"Semastic","Semastic","DESCRPTN_SEMASTIC"));
        listRecord.add(new Record(5384,"Гудрон","Cold-tar","DESCRPTN_COLDTAR"));
        listRecord.add(new Record(5385,"Асбест","Asbestos","DESCRPTN_ASBESTOS"));
        listRecord.add(new Record(5386,"Внешняя трасса","Foreign line","DESCRPTN_FOREIGN"));
        listRecord.add(new Record(5387,"Датчик корроз.","Elec Res Probe","DESCRPTN_ELECPROBE"));
        listRecord.add(new Record(5388,"Сварной шов","Bond","DESCRPTN_BOND"));
        listRecord.add(new Record(5390,"Выпрямитель","Rectifier","DESCRPTN_RECTIFIER"));
        listRecord.add(new Record(5391,"Гальван. анод","Galvanic Anode","DESCRPTN_GANODE"));
        listRecord.add(new Record(5392,"Осциллятор","Clock Spring","DESCRPTN_CLK"));
        listRecord.add(new Record(5393,"Уплотнение","Threaded ORing","DESCRPTN_ORING"));
        listRecord.add(new Record(5394,"Усиление","O-Let","DESCRPTN_OLET"));
        listRecord.add(new Record(5395,"Гор. перегиб","Pl Horizontal","DESCRPTN_PLHOR"));
        listRecord.add(new Record(5396,"Верт. перегиб","Pl Vertical","DESCRPTN_PLVERT"));

        listRecord.add(new Record(5397,"Запасной","Idle","DESCRPTN_IDLE"));
        listRecord.add(new Record(5398,"Обратн. клапан","Check Valve","DESCRPTN_CHVALVE"));
        listRecord.add(new Record(5399,"Фланец","Flange","DESCRPTN_FLANGE"));
        listRecord.add(new Record(5400,"Рем. кожух","Repair Sleeve","DESCRPTN_REPSLEEVE"));
        listRecord.add(new Record(5401,"Кольц. свар. шов","Girth Weld","DESCRPTN_GWELD"));
        listRecord.add(new Record(5402,"Паралл. линия","Parallel line","DESCRPTN_PARLINE"));
        listRecord.add(new Record(5403,"Начало","START","DESCRPTN_START"));
        listRecord.add(new Record(5404,"Конец","End","DESCRPTN_END"));
        listRecord.add(new Record(5405,"Пересечение","Utl Xing","DESCRPTN_UTLXING"));
        listRecord.add(new Record(5406,"ПВХ","PVC","DESCRPTN_PVC"));
        listRecord.add(new Record(5407,"Бетон","Concrete","DESCRPTN_CONCRETE"));

        listRecord.add(new Record(5632,"Врезка","Tie-In","DESCRPTN_TIEIN"));
        listRecord.add(new Record(5633,"Тройник","Tee","DESCRPTN_TEE"));
        listRecord.add(new Record(5634,"Крест","Cross","DESCRPTN_CROSS"));
        listRecord.add(new Record(5635,"Прод. изгиб","Lat Defleat","DESCRPTN_LATDEF"));
        listRecord.add(new Record(5636,"Авиатопливо","Aviation Fuel","DESCRPTN_AFUEL"));
        listRecord.add(new Record(5637,"Охлаждение","Chilled Water","DESCRPTN_CHILLWATER"));
        listRecord.add(new Record(5638,"Сжатый воздух","Compressed Air","DESCRPTN_COMPAIR"));
        listRecord.add(new Record(5639,"Дренаж","Culvert","DESCRPTN_CULVERT"));
        listRecord.add(new Record(5640,"Сухой стояк","Dry Riser","DESCRPTN_DRYRISER"));
        listRecord.add(new Record(5641,"Пож. трубопр.","Fire Main","DESCRPTN_FIREMAIN"));
        listRecord.add(new Record(5642,"Засорение","Foul","DESCRPTN_FOUL"));
        listRecord.add(new Record(5643,"Циклон","Storm","DESCRPTN_STORM"));
        listRecord.add(new Record(5644,"Топливо","Fuel / Oil","DESCRPTN_FUEL"));
        listRecord.add(new Record(5645,"Грязн. вода","Grey Water","DESCRPTN_GREYWATER"));
        listRecord.add(new Record(5647,"Гор. вода","MedTempHotWat","DESCRPTN_HOTWAT"));
        listRecord.add(new Record(5648,"Хол. вода","LowTempHotWat","DESCRPTN_LOWTEMPWAT"));
        listRecord.add(new Record(5649,"Питьевая вода","Potable","DESCRPTN_POTABLE"));
        listRecord.add(new Record(5650,"Сильфон комп.","Xpansion Below","DESCRPTN_XPBELOW"));
        listRecord.add(new Record(5651,"ПЭСП","MDPE","DESCRPTN_MDPE"));
        listRecord.add(new Record(5652,"Perma Pipe","Perma Pipe","DESCRPTN_PERMAPIPE"));
        listRecord.add(new Record(5653,"Неиспольз.","Out of Use","DESCRPTN_OUTOFUSE"));

        listRecord.add(new Record(5654,"HAL Comms","HAL Comms","DESCRPTN_HALCOMMS"));
        listRecord.add(new Record(5655,"Сторон. комун.","3rd Party Comms","DESCRPTN_EXTCOMM"));
        listRecord.add(new Record(5656,"Мехнический","Mechanical","DESCRPTN_MECH"));
        // Has the same second string as the 2560 entry, though the third strings differ, so
        // mapping that text back to a code is ambiguous. getRU only maps from code to text.
        listRecord.add(new Record(5657,"Колодец","Manhole","DESCRPTN_MANHOLE"));
        listRecord.add(new Record(5658,"Наземный","AGL","DESCRPTN_AGL"));
        listRecord.add(new Record(5659,"Газопровод","GasMain","DESCRPTN_GASMAIN"));
        listRecord.add(new Record(5660,"Отклонение","Departure","DESCRPTN_DEPARTURE"));
        listRecord.add(new Record(5661,"Соединение","Joint","DESCRPTN_JOINT"));
        listRecord.add(new Record(5662,"Измен. параметр","ChngParamet.","DESCRPTN_CHPARAM"));
        listRecord.add(new Record(5663,"Сист. устр-во","System device","DESCRPTN_SYSDEV"));

        // From here to the end of the constructor, each entry repeats the same text in its second
        // and third strings.
        listRecord.add(new Record(5888,"Valve Fittings","Valve Fittings","DESCRPTN_VALVEFITT"));
        listRecord.add(new Record(5889,"Fitting","Fitting","DESCRPTN_FITTING"));
        listRecord.add(new Record(5890,"Weld","Weld","DESCRPTN_WELD"));
        listRecord.add(new Record(5891,"Drip Pot","Drip Pot","DESCRPTN_DRIPPOT"));
        listRecord.add(new Record(5892,"Drip Stnd Pipe","Drip Stnd Pipe","DESCRPTN_DRIPSTNDPIPE"));
        listRecord.add(new Record(5893,"Casement","Casement","DESCRPTN_CASEMENT"));
        listRecord.add(new Record(5894,"CP System","CP System","DESCRPTN_CPSYSTEM"));
        listRecord.add(new Record(5895,"Clamp","Clamp","DESCRPTN_CLAMP"));
        listRecord.add(new Record(5896,"Leak Repair","Leak Repair","DESCRPTN_LEAKREPAIR"));
        listRecord.add(new Record(5897,"Squeeze Loc","Squeeze Loc","DESCRPTN_SQUEEZELOC"));
        listRecord.add(new Record(5898,"Pipeline Mrkr","Pipeline Mrkr","DESCRPTN_PIPEMRKR"));
        listRecord.add(new Record(5899,"Lining","Lining","DESCRPTN_LINING"));
        listRecord.add(new Record(5900,"Material Chnge","Material Chnge","DESCRPTN_MATERIALCH"));
        listRecord.add(new Record(5901,"Coupling","Coupling","DESCRPTN_COUPLING"));
        listRecord.add(new Record(5902,"Reducer","Reducer","DESCRPTN_REDUCER"));
        listRecord.add(new Record(5903,"Insulating Jnt","Insulating Jnt","DESCRPTN_INSJNT"));
        listRecord.add(new Record(5904,"Test Station","Test Station","DESCRPTN_TESTSTATION"));
        listRecord.add(new Record(5905,"Grounding Mat","Grounding Mat","DESCRPTN_GROUNDMAT"));
        listRecord.add(new Record(5906,"Anode Attchmnt","Anode Attchmnt","DESCRPTN_ANODEATT"));
        listRecord.add(new Record(5907,"Fusion Jnt","Fusion Jnt","DESCRPTN_FUSIONJNT"));
        listRecord.add(new Record(5908,"Tap Hole","Tap Hole","DESCRPTN_TAPHOLE"));
        listRecord.add(new Record(5909,"EFV","EFV","DESCRPTN_EFV"));
        listRecord.add(new Record(5910,"Insert","Insert","DESCRPTN_INSERT"));
        listRecord.add(new Record(5911,"Main to Svc Cn","Main to Svc Cn","DESCRPTN_MAINTOSVC"));
        listRecord.add(new Record(5912,"Cast Iron","Cast Iron","DESCRPTN_CASTIRON"));
        listRecord.add(new Record(5913,"Wrought Iron","Wrought Iron","DESCRPTN_WROUGHTIRON"));
        // Last and highest code in the list, 5914; any code above it returns the empty string from
        // getRU.
        listRecord.add(new Record(5914,"Keyhole Repair","Keyhole Repair","DESCRPTN_KEYREPAIR"));

    }

    /**
     * Only stores the value. Nothing in this class checks it against the entry codes, so any int
     * is accepted, including negatives or codes absent from the list.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns whatever setCode last stored on this instance, or the value read back with it when
     * deserialised, and 0 if neither ever set it.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the same list object that getRU scans, not a copy. Adding, removing or reordering
     * entries through it changes lookups for this instance; for example, removing the FusionBnd
     * Epox entry makes getRU(5381) return the Extrucote entry's ru.
     */
    public List<Record> getListRecord() {
        return listRecord;
    }

    /**
     * Linear lookup by exact int equality, costing up to one comparison per entry on each call. A
     * miss, including 0 or any negative code, walks the entire list before returning.
     */
    public String getRU(int coded){
        // Iterates in insertion order, which is why the first of any duplicate codes wins.
        for(Record rec : listRecord){
            // Reads the Record's code and ru fields directly, so this class relies on those fields
            // being visible from its package. A null element in the list, which could only come in
            // through getListRecord, would throw NullPointerException here.
            if(rec.code == coded){
                return rec.ru;
            }
        }
        // The empty string signals no match, so callers cannot tell a missing code from an entry
        // whose ru text is itself empty. This path returns the empty string, not null.
        return "";
    }

}
