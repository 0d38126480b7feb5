/*
 * Stand-in for the gateway server, which can't be had here: the in-memory state the stand-in
 * gateway works on (users, stations, vehicles, plans, passes, journeys, reservations, rides,
 * alerts...), seeded from stubs/gateway/seed.json, and the stand-in car (standin.car) of each
 * vehicle, which holds its lock state. Tests read it through StandInGateway.state(). Nothing here
 * gives anyone a pass: passes come only from approved purchases (COMPRAR_CREDITO).
 */
package standin.gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.car.StandInCar;

public class GatewayState {

    public static class User {
        public String globalId, nome, sobrenome, celular, senha, email, sexo, uf, cpf, dataNascimento;
        public String fcmToken;
        public String horaAutenticacao;
    }

    public static class Station {
        public String idEstacao, nome, endereco, referencia, latitude, longitude;
        public String statusEstacao, statusOnline, statusOperacao;
        /** Number of parking positions, numbered 1..vagas. */
        public int vagas;
    }

    public static class Vehicle {
        public String idVeiculo, placa, marca, modelo, cor, nivelBateria;
        public int lugares;
        public boolean arCondicionado, dirHidraulica;
        /** Station and position where the car is parked; both null while it is out on a journey. */
        public String idEstacao;
        public Integer numPosicao;
        /** Last known position of the car (the station it was parked at, unless a test moves it). */
        public double latitude, longitude;
        public String macAddress, keyAES, keyIV;
    }

    public static class Plan {
        public long idPassePlano;
        public String descTipo, tipoPasse, custoPasse, language;
        public int validadeDias;
        public long centavosPorMinuto;
    }

    public static class ProblemType {
        public String idProblema, nomeProblema, descProblema;
    }

    public static class Alert {
        public String idAlerta, globalId, tipoAlerta, tituloAlerta, msgAlerta, msgSIM, msgNAO;
        public String tempo = "", estacao = "", placaCarro = "", telefone = "", dataHora = "";
        /** The ride request this alert asks the driver about, if any. */
        public Long idCarona;
        /** Last answer given, "S" or "N"; null while unanswered. */
        public String resposta;
    }

    public static class Pass {
        public long idPasse, idPassePlano;
        public String globalId, tipoPasse, descTipo, saldoAtual, status, recorrencia;
        public LocalDateTime criacao, validade;
    }

    public static class Card {
        public String codigoCartao, globalId, nomeImpresso, bandeira, codBandeira, mascara, validade;
        public LocalDateTime criacao;
    }

    public static class Purchase {
        public String globalId, codigoCartao, bandeira, mascara, valor, recorrencia;
        public long idPassePlano;
        public boolean aprovado;
        public Long idPasse;
        public LocalDateTime dataHora;
    }

    public static class Reservation {
        public long idReserva, idPasse;
        public String globalId, idVeiculo, idEstacaoOrigem, idEstacaoDestino, percursoText;
        public LocalDateTime inicio, fim, criacao;
        /** AGENDADA, INICIADA, CANCELADA or EXPIRADA. */
        public String status;
        public Long idJornada;
    }

    public static class Journey {
        public long idJornada, idPasse;
        public String globalId, idVeiculo, idEstacaoOrigem, idEstacaoDestino;
        /** Carro_sem_carona or Carro_com_carona. */
        public String tipoJornada;
        public LocalDateTime criacao, toleranciaTerminou, fimPrevisto, finalizacao;
        /** ABERTA, FINALIZADA or CANCELADA. */
        public String status;
        public String motivoCancelamento;
        public Long idReserva;
        public String idEstacaoDevolucao;
        public Integer numPosicaoDevolucao;
        public Long custoCentavos;
    }

    /** A passenger's request for a seat on a driver's scheduled reservation. */
    public static class RideRequest {
        public long idCarona, idReserva;
        public String globalId, idAlerta;
        /** P (pending), A (accepted), R (refused), C (cancelled) or E (expired). */
        public String status;
        public LocalDateTime dataPedido;
    }

    /** A passenger invited into a driver's journey. */
    public static class Ride {
        public long idJornada, idPasse;
        public String globalId;
        /** ON_HOLD, ACEITA, RECUSADA, CANCELADA or FINALIZADA. */
        public String status;
        public Long idCarona;
    }

    public static class AlertAnswer {
        public String idAlerta, globalId, resposta;
        public LocalDateTime dataHora;
    }

    public static class Report {
        public String globalId, idCarro;
        public List<String> problemas = new ArrayList<>();
        public List<String> descricoes = new ArrayList<>();
        public int fotos;
        public LocalDateTime dataHora;
    }

    public static class PasswordReset {
        public String email, globalId;
        public LocalDateTime dataHora;
    }

    public static class Emergency {
        public String globalId, placa;
        public LocalDateTime dataHora;
    }

    static class Seed {
        String telefoneEmergencia;
        int toleranciaMinutos;
        Map<String, String> controleApp = new LinkedHashMap<>();
        List<User> users = new ArrayList<>();
        List<Station> stations = new ArrayList<>();
        List<Vehicle> vehicles = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        List<ProblemType> problemTypes = new ArrayList<>();
        List<String> returnChecklist = new ArrayList<>();
        List<Alert> alerts = new ArrayList<>();
    }

    public final String telefoneEmergencia;
    public final int toleranciaMinutos;
    public final Map<String, String> controleApp;
    public final List<User> users;
    public final List<Station> stations;
    public final List<Vehicle> vehicles;
    public final List<Plan> plans;
    public final List<ProblemType> problemTypes;
    public final List<String> returnChecklist;
    public final List<Alert> alerts;
    public final List<Pass> passes = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Reservation> reservations = new ArrayList<>();
    public final List<Journey> journeys = new ArrayList<>();
    public final List<RideRequest> rideRequests = new ArrayList<>();
    public final List<Ride> rides = new ArrayList<>();
    public final List<AlertAnswer> alertAnswers = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<PasswordReset> passwordResets = new ArrayList<>();
    public final List<Emergency> emergencies = new ArrayList<>();
    /** The stand-in car (standin.car) of each vehicle, by idVeiculo: it holds the lock state. */
    public final Map<String, StandInCar> cars = new LinkedHashMap<>();

    private long nextId = 10001;

    GatewayState(Path seedFile) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        telefoneEmergencia = seed.telefoneEmergencia;
        toleranciaMinutos = seed.toleranciaMinutos;
        controleApp = seed.controleApp;
        users = seed.users;
        stations = seed.stations;
        vehicles = seed.vehicles;
        plans = seed.plans;
        problemTypes = seed.problemTypes;
        returnChecklist = seed.returnChecklist;
        alerts = seed.alerts;
        for (Vehicle v : vehicles) {
            Station s = station(v.idEstacao);
            if (s == null || v.numPosicao == null || v.numPosicao < 1 || v.numPosicao > s.vagas
                    || carAt(s, v.numPosicao) != v) {
                throw new IllegalStateException("seed: vehicle " + v.idVeiculo + " has no free position");
            }
            v.latitude = Double.parseDouble(s.latitude);
            v.longitude = Double.parseDouble(s.longitude);
            cars.put(v.idVeiculo, StandInCar.park(v.macAddress, v.keyAES));
        }
    }

    /** Takes this state's cars out of Bluetooth reach (those still parked by it). */
    void removeCars() {
        for (Vehicle v : vehicles) {
            if (StandInCar.find(v.macAddress) == cars.get(v.idVeiculo)) StandInCar.remove(v.macAddress);
        }
    }

    /** A lock or unlock sent to the car by the gateway rather than over Bluetooth. */
    void setLocked(Vehicle v, boolean locked) {
        cars.get(v.idVeiculo).setLocked(locked);
    }

    long newId() {
        return nextId++;
    }

    public User user(String globalId) {
        for (User u : users) if (u.globalId.equals(globalId)) return u;
        return null;
    }

    public User userByPhone(String celular) {
        for (User u : users) if (u.celular.equals(celular)) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public Station station(String idEstacao) {
        for (Station s : stations) if (s.idEstacao.equals(idEstacao)) return s;
        return null;
    }

    public Vehicle vehicle(String idVeiculo) {
        for (Vehicle v : vehicles) if (v.idVeiculo.equals(idVeiculo)) return v;
        return null;
    }

    public Vehicle vehicleByPlate(String placa) {
        for (Vehicle v : vehicles) if (v.placa.equalsIgnoreCase(placa)) return v;
        return null;
    }

    public Plan plan(long idPassePlano) {
        for (Plan p : plans) if (p.idPassePlano == idPassePlano) return p;
        return null;
    }

    public Pass pass(long idPasse) {
        for (Pass p : passes) if (p.idPasse == idPasse) return p;
        return null;
    }

    public Journey journey(long idJornada) {
        for (Journey j : journeys) if (j.idJornada == idJornada) return j;
        return null;
    }

    public Reservation reservation(long idReserva) {
        for (Reservation r : reservations) if (r.idReserva == idReserva) return r;
        return null;
    }

    public RideRequest rideRequest(long idCarona) {
        for (RideRequest r : rideRequests) if (r.idCarona == idCarona) return r;
        return null;
    }

    public Alert alert(String idAlerta) {
        for (Alert a : alerts) if (a.idAlerta.equals(idAlerta)) return a;
        return null;
    }

    public Card card(String codigoCartao) {
        for (Card c : cards) if (c.codigoCartao.equals(codigoCartao)) return c;
        return null;
    }

    public Vehicle carAt(Station s, int numPosicao) {
        for (Vehicle v : vehicles) {
            if (s.idEstacao.equals(v.idEstacao) && v.numPosicao != null && v.numPosicao == numPosicao) return v;
        }
        return null;
    }

    public List<Vehicle> parkedAt(Station s) {
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : vehicles) if (s.idEstacao.equals(v.idEstacao)) out.add(v);
        return out;
    }

    public List<Integer> freePositions(Station s) {
        List<Integer> out = new ArrayList<>();
        for (int n = 1; n <= s.vagas; n++) if (carAt(s, n) == null) out.add(n);
        return out;
    }

    public Journey openJourneyOfDriver(String globalId) {
        for (Journey j : journeys) if (j.status.equals("ABERTA") && j.globalId.equals(globalId)) return j;
        return null;
    }

    public Journey openJourneyOfVehicle(String idVeiculo) {
        for (Journey j : journeys) if (j.status.equals("ABERTA") && j.idVeiculo.equals(idVeiculo)) return j;
        return null;
    }

    /** The user's invitation into an open journey (pending or accepted), if any. */
    public Ride activeRideOf(String globalId) {
        for (Ride r : rides) {
            if (r.globalId.equals(globalId) && (r.status.equals("ON_HOLD") || r.status.equals("ACEITA"))
                    && journey(r.idJornada).status.equals("ABERTA")) return r;
        }
        return null;
    }

    /** Parked at a station and not taken by an open journey. */
    public boolean availableNow(Vehicle v) {
        return v.idEstacao != null && openJourneyOfVehicle(v.idVeiculo) == null;
    }

    /** A scheduled reservation of this vehicle overlapping [from, to). */
    public Reservation reservedBetween(Vehicle v, LocalDateTime from, LocalDateTime to) {
        for (Reservation r : reservations) {
            if (r.status.equals("AGENDADA") && r.idVeiculo.equals(v.idVeiculo)
                    && r.inicio.isBefore(to) && from.isBefore(r.fim)) return r;
        }
        return null;
    }

    /** What the pass is used for now: the journey type, Carona, Carona_pendente or NONE. */
    public String tipoJornada(Pass p) {
        for (Journey j : journeys) {
            if (j.status.equals("ABERTA") && j.idPasse == p.idPasse) return j.tipoJornada;
        }
        for (Ride r : rides) {
            if (r.idPasse == p.idPasse && journey(r.idJornada).status.equals("ABERTA")) {
                if (r.status.equals("ACEITA")) return "Carona";
                if (r.status.equals("ON_HOLD")) return "Carona_pendente";
            }
        }
        return "NONE";
    }

    /** The user's passes that are still valid or in use, the one in use first, then the newest. */
    public List<Pass> passesOf(String globalId, LocalDateTime now) {
        List<Pass> out = new ArrayList<>();
        for (Pass p : passes) {
            if (p.globalId.equals(globalId) && (p.validade.isAfter(now) || !tipoJornada(p).equals("NONE"))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing((Pass p) -> tipoJornada(p).equals("NONE"))
                .thenComparing(Comparator.comparingLong((Pass p) -> p.idPasse).reversed()));
        return out;
    }

    /** The user's pass with this id, if it is still valid. */
    public Pass validPass(String globalId, long idPasse, LocalDateTime now) {
        Pass p = pass(idPasse);
        if (p == null || !p.globalId.equals(globalId) || !p.validade.isAfter(now)) return null;
        return p;
    }

    public Pass anyValidPass(String globalId, LocalDateTime now) {
        List<Pass> list = passesOf(globalId, now);
        for (Pass p : list) if (p.validade.isAfter(now)) return p;
        return null;
    }

    public int seatsLeft(Reservation r) {
        int taken = 0;
        for (RideRequest q : rideRequests) {
            if (q.idReserva == r.idReserva && (q.status.equals("P") || q.status.equals("A"))) taken++;
        }
        return vehicle(r.idVeiculo).lugares - 1 - taken;
    }

    public int seatsLeft(Journey j) {
        int taken = 0;
        for (Ride r : rides) {
            if (r.idJornada == j.idJornada && (r.status.equals("ON_HOLD") || r.status.equals("ACEITA"))) taken++;
        }
        return vehicle(j.idVeiculo).lugares - 1 - taken;
    }

    /** Ends a journey that never started (cancelled by the user or by the tolerance running out). */
    void cancelJourney(Journey j, String motivo) {
        j.status = "CANCELADA";
        j.motivoCancelamento = motivo;
        setLocked(vehicle(j.idVeiculo), true);
        closeRides(j, "CANCELADA");
        if (j.idReserva != null) reservation(j.idReserva).status = "CANCELADA";
    }

    void closeRides(Journey j, String status) {
        for (Ride r : rides) {
            if (r.idJornada == j.idJornada && (r.status.equals("ON_HOLD") || r.status.equals("ACEITA"))) {
                r.status = status;
            }
        }
    }

    /**
     * Time passes: journeys not unlocked within the tolerance are cancelled; scheduled reservations
     * whose pick-up time has come open their journey (inviting the accepted passengers) or expire.
     */
    void tick(LocalDateTime now) {
        for (Journey j : journeys) {
            if (j.status.equals("ABERTA") && j.toleranciaTerminou == null
                    && j.criacao.plusMinutes(toleranciaMinutos).isBefore(now)) {
                cancelJourney(j, "TOLERANCIA");
            }
        }
        for (Reservation r : new ArrayList<>(reservations)) {
            if (!r.status.equals("AGENDADA") || r.inicio.isAfter(now)) continue;
            if (!r.fim.isAfter(now)) {
                r.status = "EXPIRADA";
                endRequests(r, "E");
                continue;
            }
            if (openJourneyOfDriver(r.globalId) == null && activeRideOf(r.globalId) == null
                    && openJourneyOfVehicle(r.idVeiculo) == null && validPass(r.globalId, r.idPasse, now) != null) {
                startReservation(r, now);
            }
        }
    }

    private void startReservation(Reservation r, LocalDateTime now) {
        Journey j = new Journey();
        j.idJornada = newId();
        j.globalId = r.globalId;
        j.idPasse = r.idPasse;
        j.idVeiculo = r.idVeiculo;
        j.idEstacaoOrigem = r.idEstacaoOrigem;
        j.idEstacaoDestino = r.idEstacaoDestino;
        j.criacao = now;
        j.fimPrevisto = r.fim;
        j.status = "ABERTA";
        j.idReserva = r.idReserva;
        j.tipoJornada = "Carro_sem_carona";
        journeys.add(j);
        r.status = "INICIADA";
        r.idJornada = j.idJornada;
        for (RideRequest q : rideRequests) {
            if (q.idReserva != r.idReserva) continue;
            if (q.status.equals("P")) q.status = "E";
            if (!q.status.equals("A")) continue;
            Pass p = anyValidPass(q.globalId, now);
            if (p != null && openJourneyOfDriver(q.globalId) == null && activeRideOf(q.globalId) == null) {
                Ride ride = new Ride();
                ride.idJornada = j.idJornada;
                ride.idPasse = p.idPasse;
                ride.globalId = q.globalId;
                ride.status = "ON_HOLD";
                ride.idCarona = q.idCarona;
                rides.add(ride);
                j.tipoJornada = "Carro_com_carona";
            }
        }
    }

    void endRequests(Reservation r, String status) {
        for (RideRequest q : rideRequests) {
            if (q.idReserva == r.idReserva && (q.status.equals("P") || q.status.equals("A"))) q.status = status;
        }
    }
}
