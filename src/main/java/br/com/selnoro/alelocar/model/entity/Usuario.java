package br.com.selnoro.alelocar.model.entity;

/**
 * The user as the gateway sends it in the LOGIN reply ("Usuario") and in the journey's
 * participants. Gson fills the fields by name, so they match the JSON keys.
 */
public class Usuario {

	private String globalId;
	private String nome;
	private String sobrenome;
	private String celular;
	private String email;
	private String sexo;
	private String horaAutenticacao;
	private String uf;
	private String cpf;
	private String dataNascimento;
	private String senha;

	public Usuario() {
	}

	public Usuario(String globalId, String nome, String sobrenome,
			String celular, String email, String sexo,
			String horaAutenticacao, String uf, String cpf,
			String dataNascimento, String senha) {
		this.globalId = globalId;
		this.nome = nome;
		this.sobrenome = sobrenome;
		this.celular = celular;
		this.email = email;
		this.sexo = sexo;
		this.horaAutenticacao = horaAutenticacao;
		this.uf = uf;
		this.cpf = cpf;
		this.dataNascimento = dataNascimento;
		this.senha = senha;
	}

	public String getGlobalId() {
		return globalId;
	}

	public String getNome() {
		return nome;
	}

	public String getSobrenome() {
		return sobrenome;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public String getSexo() {
		return sexo;
	}

	public String getUf() {
		return uf;
	}

	public String getCpf() {
		return cpf;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
